// Stand-in for a CameraX SurfaceRequest result (as the shrinker named it).
package I;

public class e_2 {
}
