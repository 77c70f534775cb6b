// Stand-in for AndroidX concurrent CallbackToFutureAdapter.Completer (under the name the app's copies use).
package h0;

public class h_2 {
    /** set(value). */
    public boolean a(Object value) {
        return true;
    }
}
