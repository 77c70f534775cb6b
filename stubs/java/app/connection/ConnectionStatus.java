// Stand-in for a CameraX camera-pipe camera status (under the name the app's copies use).
package app.connection;

public enum ConnectionStatus {
    DISCONNECTED,
    FAILED,
    CLOSED
}
