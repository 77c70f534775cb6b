// Stand-in for a CameraX class (as the shrinker named it).
package I;

public class x0_2 {
}
