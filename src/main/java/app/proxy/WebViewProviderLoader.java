/*
 * Finds the class loader of the WebView implementation and uses it to call, by reflection, the
 * static createWebViewProviderFactory method of the support-library glue class, returning the
 * result as an InvocationHandler.
 */
package app.proxy;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class WebViewProviderLoader {
    public static InvocationHandler loadFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader loader;
        // API 28 and later get the loader from PieWebViewHelper. Older versions call
        // WebView.getFactory reflectively, take the loader of the returned object's class and wrap
        // any reflection failure in RuntimeException.
        if (Build.VERSION.SDK_INT >= 28) {
            loader = compat.PieWebViewHelper.webViewClassLoader();
        } else {
            try {
                Method declaredMethod = WebView.class.getDeclaredMethod("getFactory", null);
                declaredMethod.setAccessible(true);
                loader = ((Object) declaredMethod.invoke(null, null)).getClass().getClassLoader();
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Passing false loads the class without initializing it up front; failures here propagate
        // as the declared checked exceptions.
        return (InvocationHandler) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader).getDeclaredMethod("createWebViewProviderFactory", null).invoke(null, null);
    }
}
