// Stand-in for AndroidX core FontsContractCompat callback (as the shrinker named it).
package t0;

import android.graphics.Typeface;

public class b_2 {
    /** onTypefaceRetrieved(typeface). */
    public void i(Typeface typeface) {
    }
}
