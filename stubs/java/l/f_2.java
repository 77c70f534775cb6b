// Stand-in for AndroidX AppCompat CascadingMenuPopup (as the shrinker named it): only the fields the app's copies use.
package l;

import android.os.Handler;
import java.util.ArrayList;

public class f_2 {
    public Handler V;
    public final ArrayList X = new ArrayList();
}
