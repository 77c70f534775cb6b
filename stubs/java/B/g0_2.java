// Stand-in for a CameraX camera-pipe state observer (as the shrinker named it).
package B;

public class g0_2 {
    public void k(h0_2 event) {
    }
}
