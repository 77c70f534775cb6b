// Stand-in for CameraX Threads helper (as the shrinker named it).
package app.proxy;

public final class t4_2 {
    /** checkMainThread(). */
    public static void a() {
    }
}
