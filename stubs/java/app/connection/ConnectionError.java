// Stand-in for a CameraX camera-pipe CameraError (under the name the app's copies use).
package app.connection;

public class ConnectionError {
    public int code;

    public static String label(int code) {
        return "CameraError(" + code + ")";
    }
}
