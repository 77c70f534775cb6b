// Stand-in for AndroidX webkit internals (ApiHelperForP).
package compat;

public final class PieWebViewHelper {
    public static ClassLoader webViewClassLoader() {
        return android.webkit.WebView.getWebViewClassLoader();
    }
}
