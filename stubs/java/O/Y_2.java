// Stand-in for CameraX DeferrableSurface (under the name the app's copies use): only the members the app's copies use.
package O;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class Y_2 {
    public static final AtomicInteger l = new AtomicInteger();
    public static final AtomicInteger m = new AtomicInteger();
    public final Object a = new Object();
    public int b;
    public Boolean c = Boolean.FALSE;
    public Future e;

    /** printGlobalDebugCounts(message, used, total). */
    public void e(String message, int used, int total) {
    }
}
