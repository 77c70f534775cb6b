// Stand-in for a CameraX camera-pipe session state (as the shrinker named it).
package app.connection;

public enum SessionState {
    OPEN,
    CLOSING,
    CLOSED
}
