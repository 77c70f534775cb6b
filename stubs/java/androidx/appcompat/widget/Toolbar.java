// Stand-in for AndroidX AppCompat Toolbar: only the fields the app's copies use.
package androidx.appcompat.widget;

import android.view.MenuItem;

public class Toolbar {
    /** The menu host helper. */
    public MenuHost z0;
    public m.n1_2 B0_3;

    public interface MenuHost {
        /** onMenuItemSelected(item). */
        boolean a(MenuItem item);
    }
}
