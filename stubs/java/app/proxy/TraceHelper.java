// Stand-in for AndroidX core TraceCompat.
package app.proxy;

public final class TraceHelper {
    public static void beginSection(String name) {
        android.os.Trace.beginSection(name);
    }
}
