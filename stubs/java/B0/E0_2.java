// Stand-in for AndroidX core WindowInsetsCompat (under the name the app's copies use): only the members the app's copies use.
package B0;

public class E0_2 {
    public A0_2 a;

    /** getSystemWindowInsetTop(). */
    public int d() {
        return 0;
    }
}
