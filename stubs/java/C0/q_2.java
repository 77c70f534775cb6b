// Stand-in for AndroidX core AccessibilityViewCommand (under the name the app's copies use).
package C0;

import android.view.View;

public interface q_2 {
    boolean a(View view);
}
