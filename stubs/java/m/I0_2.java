// Stand-in for an AndroidX AppCompat interface merged into DelegatingAdapter (under the name the app's copies use); no member is called.
package m;

public interface I0_2 {
}
