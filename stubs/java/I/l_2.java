// Stand-in for CameraX SurfaceRequest.TransformationInfo (as the shrinker named it).
package I;

public class l_2 {
}
