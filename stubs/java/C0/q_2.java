// Stand-in for AndroidX core AccessibilityViewCommand (as the shrinker named it).
package C0;

import android.view.View;

public interface q_2 {
    boolean a(View view);
}
