// Stand-in for a CameraX camera-pipe camera handle (under the name the app's copies use).
package app.connection;

public class ConnectionHandle {
    public final Object lock = new Object();
    public ConnectionError lastError;
    public ConnectionStatus status;
    public final Signal statusSignal = new Signal();
    public boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void cleanUp() {
    }

    /** Wakes the status waiters. */
    public static class Signal {
        public void fire() {
        }
    }
}
