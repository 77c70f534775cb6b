// Stand-in for a CameraX camera-pipe session state (under the name the app's copies use).
package app.connection;

public enum SessionState {
    OPEN,
    CLOSING,
    CLOSED
}
