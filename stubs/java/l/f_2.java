// Stand-in for AndroidX AppCompat CascadingMenuPopup (under the name the app's copies use): only the fields the app's copies use.
package l;

import android.os.Handler;
import java.util.ArrayList;

public class f_2 {
    public Handler V;
    public final ArrayList X = new ArrayList();
}
