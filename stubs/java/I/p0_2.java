// Stand-in for a CameraX core surface provider (under the name the app's copies use).
package I;

public class p0_2 {
    public void b(G0_2 request) {
    }
}
