// Stand-in for an AndroidX fragment host (as the shrinker named it).
package androidx.fragment.app;

public class M_2 {
}
