// Stand-in for AndroidX core ViewCompat internals (its static per-view map).
package views;

import java.util.WeakHashMap;

public final class ViewTagStore {
    public static final WeakHashMap registry = new WeakHashMap();
}
