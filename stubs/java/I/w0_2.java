// Stand-in for a CameraX core closeable (as the shrinker named it).
package I;

public class w0_2 {
    public void a() {
    }
}
