// Stand-in for AndroidX AppCompat MenuBuilder.Callback (under the name the app's copies use).
package l;

import android.view.MenuItem;

public interface j_2 {
    boolean c(l_2 menu, MenuItem item);

    void f(l_2 menu);
}
