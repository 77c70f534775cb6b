// Stand-in for AndroidX core TypefaceCompatBaseImpl.
package app.proxy;

import android.content.Context;
import android.graphics.Typeface;
import app.fonts.FontInfo;

public class TypefaceImpl {
    /**
     * Always gives null here, while the real method builds a typeface from the best-matching font.
     */
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        return null;
    }
}
