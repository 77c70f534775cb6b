// Stand-in for a CameraX core surface provider (as the shrinker named it).
package I;

public class p0_2 {
    public void b(G0_2 request) {
    }
}
