// Stand-in for CameraX SurfaceConfig.ConfigType (as the shrinker named it).
package O;

public class M0_2 {
}
