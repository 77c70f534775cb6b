// Stand-in for AndroidX AppCompat MenuItemHoverListener (as the shrinker named it).
package m;

import android.view.MenuItem;

public interface Z_2 {
    void k(l.l_2 menu, l.n_2 item);

    void m(l.l_2 menu, MenuItem item);
}
