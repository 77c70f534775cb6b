// Stand-in for AndroidX core OnApplyWindowInsetsListener (under the name the app's copies use).
package B0;

import android.view.View;

public interface A_2 {
    E0_2 j(View view, E0_2 insets);
}
