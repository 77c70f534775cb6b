// Stand-in for a CameraX core consumer (as the shrinker named it).
package O;

public class h0_2 {
    public void d(Object source) {
    }
}
