// Stand-in for a CameraX camera-pipe availability event (under the name the app's copies use).
package app.connection;

public class ResourceEvent {
    public int name;

    public static String label(int name) {
        return "Resource(" + name + ")";
    }
}
