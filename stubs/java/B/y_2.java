// Stand-in for CameraX camera-pipe thread configuration (as the shrinker named it).
package B;

public class y_2 {
}
