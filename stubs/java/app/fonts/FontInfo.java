// Stand-in for AndroidX core FontsContractCompat.FontInfo.
package app.fonts;

import android.net.Uri;

public class FontInfo {
    public int resultCode;
    public Uri uri;
}
