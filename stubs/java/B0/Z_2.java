// Stand-in for AndroidX core ViewCompat internals (under the name the app's copies use): its static per-view map.
package B0;

import java.util.WeakHashMap;

public final class Z_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
