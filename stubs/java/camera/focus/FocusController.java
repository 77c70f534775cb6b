// Stand-in for CameraX camera-pipe FocusMeteringControl: only the members the app's copies use.
package camera.focus;

public class FocusController {
    public final State state = new State();

    /** The controller's state: its lock, the pending cancel slot and the refresh of its result. */
    public static class State {
        public final Object lock = new Object();
        public Object pendingCancel;

        public void refresh() {
        }
    }
}
