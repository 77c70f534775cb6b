// Stand-in for AndroidX emoji2 FontRequestEmojiCompatConfig loader: only the members the app's copies use.
package app.emoji;

import android.content.Context;
import app.fontprovider.TypefaceFactory;
import app.fonts.FontInfo;
import app.proxy.ResultCallback;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public ResultCallback callback;
    public TypefaceFactory factory;
    public Context context;

    /** Fetches the font; the stand-in has no font provider. */
    public FontInfo fetchFont() {
        throw new IllegalStateException("No font provider.");
    }

    public void release() {
    }
}
