// Stand-in for CameraX SurfaceConfig.ConfigType (under the name the app's copies use).
package O;

public class M0_2 {
}
