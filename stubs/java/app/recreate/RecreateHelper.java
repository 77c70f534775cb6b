// Stand-in for AndroidX core ActivityRecreator's reflective handles.
package app.recreate;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These stay null here; the real class looks them up by reflection when it loads.
     */
    public static Method relaunchMethod;
    public static Method stopActivityMethod;
    public static Method stopActivityMethodAlt;
    public static Field tokenField;
    public static Field mainThreadField;
}
