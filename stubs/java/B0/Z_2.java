// Stand-in for AndroidX core ViewCompat internals (as the shrinker named it): its static per-view map.
package B0;

import java.util.WeakHashMap;

public final class Z_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
