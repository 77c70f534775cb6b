// Stand-in for AndroidX AppCompat SerialExecutor (as the shrinker named it).
package h;

public class D_2 {
    /** scheduleNext(). */
    public void a() {
    }
}
