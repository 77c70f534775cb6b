// Stand-in for AndroidX core WindowInsetsCompat.Impl (under the name the app's copies use).
package B0;

public class A0_2 {
    /** isConsumed(). */
    public boolean q() {
        return false;
    }
}
