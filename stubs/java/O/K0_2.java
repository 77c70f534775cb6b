// Stand-in for CameraX SurfaceConfig.ConfigSize (as the shrinker named it).
package O;

public class K0_2 {
}
