// Stand-in for AndroidX concurrent CallbackToFutureAdapter.Completer (as the shrinker named it).
package h0;

public class h_2 {
    /** set(value). */
    public boolean a(Object value) {
        return true;
    }
}
