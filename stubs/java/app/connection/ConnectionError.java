// Stand-in for a CameraX camera-pipe CameraError (as the shrinker named it).
package app.connection;

public class ConnectionError {
    public int code;

    public static String label(int code) {
        return "CameraError(" + code + ")";
    }
}
