// Stand-in for AndroidX AppCompat SerialExecutor (under the name the app's copies use).
package h;

public class D_2 {
    /** scheduleNext(). */
    public void a() {
    }
}
