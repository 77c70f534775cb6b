// Stand-in for AndroidX lifecycle Lifecycle.Event (as the shrinker named it).
package androidx.lifecycle;

public enum o_2 {
    ON_PAUSE,
    ON_STOP
}
