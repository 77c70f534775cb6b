// Stand-in for CameraX Threads helper (under the name the app's copies use).
package app.proxy;

public final class t4_2 {
    /** checkMainThread(). */
    public static void a() {
    }
}
