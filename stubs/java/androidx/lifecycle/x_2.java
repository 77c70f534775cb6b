// Stand-in for AndroidX lifecycle LifecycleRegistry (under the name the app's copies use): only the members the app's copies call.
package androidx.lifecycle;

public class x_2 {
    /** handleLifecycleEvent(event). */
    public void e(Lifecycle.Event event) {
    }

    /** addObserver(observer). */
    public void f(Object observer) {
    }

    /** removeObserver(observer). */
    public void i(Object observer) {
    }
}
