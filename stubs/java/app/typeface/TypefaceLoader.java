// Stand-in for AndroidX core TypefaceCompat.
package app.typeface;

import app.proxy.TypefaceImpl;

public final class TypefaceLoader {
    public static final TypefaceImpl impl = new TypefaceImpl();
}
