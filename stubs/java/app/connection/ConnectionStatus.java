// Stand-in for a CameraX camera-pipe camera status (as the shrinker named it).
package app.connection;

public enum ConnectionStatus {
    DISCONNECTED,
    FAILED,
    CLOSED
}
