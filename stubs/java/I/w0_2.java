// Stand-in for a CameraX core closeable (under the name the app's copies use).
package I;

public class w0_2 {
    public void a() {
    }
}
