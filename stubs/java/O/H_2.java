// Stand-in for a CameraX lifecycle observer (as the shrinker named it).
package O;

public class H_2 {
}
