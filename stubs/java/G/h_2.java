// Stand-in for a CameraX camera-pipe closeable (under the name the app's copies use).
package G;

public class h_2 {
    public void b() {
    }
}
