// Stand-in for a CameraX core consumer (under the name the app's copies use).
package O;

public class h0_2 {
    public void d(Object source) {
    }
}
