// Stand-in for a CameraX camera-pipe state observer (under the name the app's copies use).
package B;

public class g0_2 {
    public void k(h0_2 event) {
    }
}
