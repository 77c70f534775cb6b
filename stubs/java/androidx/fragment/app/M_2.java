// Stand-in for an AndroidX fragment host (under the name the app's copies use).
package androidx.fragment.app;

public class M_2 {
}
