// Stand-in for CameraX Logger (under the name the app's copies use): only the methods the app's copies call.
package app.proxy;

public final class d0_2 {
    /** Logger.e(tag, message). */
    public static void b(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    /** Logger.w(tag, message, error). */
    public static void l(String tag, String message, Throwable error) {
        android.util.Log.w(tag, message, error);
    }
}
