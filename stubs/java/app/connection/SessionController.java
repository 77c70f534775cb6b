// Stand-in for a CameraX camera-pipe capture session controller (under the name the app's copies use).
package app.connection;

public class SessionController {
    public final Object lock = new Object();
    public SessionState state = SessionState.OPEN;
    public Object pendingRequest;
    public kotlinx.coroutines.CoroutineScope scope;

    public void openSession() {
    }

    public void release() {
    }
}
