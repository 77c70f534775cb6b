// Stand-in for CameraX camera-pipe's debug log switch (Log.isLoggable).
package proxy;

public final class DebugFlags {
    public static boolean isEnabled(String tag) {
        return android.util.Log.isLoggable(tag, android.util.Log.DEBUG);
    }
}
