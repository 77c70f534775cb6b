// Stand-in for an AndroidX AppCompat interface merged into DelegatingAdapter (as the shrinker named it); no member is called.
package m;

public interface I0_2 {
}
