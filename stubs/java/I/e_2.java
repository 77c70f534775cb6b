// Stand-in for a CameraX SurfaceRequest result (under the name the app's copies use).
package I;

public class e_2 {
}
