// Stand-in for CameraX SurfaceConfig.ConfigSize (under the name the app's copies use).
package O;

public class K0_2 {
}
