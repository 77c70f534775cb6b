// Stand-in for the transport library's Logging helper.
package app.proxy;

public final class K_2 {
    public static void a(String tag, String message, Object arg) {
        android.util.Log.d("TransportRuntime." + tag, String.format(message, arg));
    }
}
