// Stand-in for AndroidX AppCompat MenuItemHoverListener (under the name the app's copies use).
package m;

import android.view.MenuItem;

public interface Z_2 {
    void k(l.l_2 menu, l.n_2 item);

    void m(l.l_2 menu, MenuItem item);
}
