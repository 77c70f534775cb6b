// Stand-in for a CameraX camera-pipe availability event (as the shrinker named it).
package app.connection;

public class ResourceEvent {
    public int name;

    public static String label(int name) {
        return "Resource(" + name + ")";
    }
}
