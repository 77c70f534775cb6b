// Stand-in for CameraX SurfaceRequest.TransformationInfo (under the name the app's copies use).
package I;

public class l_2 {
}
