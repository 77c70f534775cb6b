// Stand-in for AndroidX AppCompat's toolbar menu callback (under the name the app's copies use): only the fields the app's copies use.
package h;

public class F_2 implements m.n1_2 {
    public Host Q;

    /** The delegate holding the window callback. */
    public static class Host {
        public android.view.Window.Callback b;
    }
}
