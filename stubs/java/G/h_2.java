// Stand-in for a CameraX camera-pipe closeable (as the shrinker named it).
package G;

public class h_2 {
    public void b() {
    }
}
