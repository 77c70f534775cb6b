// Stand-in for AndroidX core FontsContractCompat callback (under the name the app's copies use).
package t0;

import android.graphics.Typeface;

public class b_2 {
    /** onTypefaceRetrieved(typeface). */
    public void i(Typeface typeface) {
    }
}
