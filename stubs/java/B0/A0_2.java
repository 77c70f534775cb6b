// Stand-in for AndroidX core WindowInsetsCompat.Impl (as the shrinker named it).
package B0;

public class A0_2 {
    /** isConsumed(). */
    public boolean q() {
        return false;
    }
}
