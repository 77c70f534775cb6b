// Stand-in for an AndroidX lifecycle observer (as the shrinker named it).
package androidx.lifecycle;

public class E_2 {
}
