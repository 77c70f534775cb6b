// Stand-in for an AndroidX lifecycle observer (under the name the app's copies use).
package androidx.lifecycle;

public class E_2 {
}
