// Stand-in for AndroidX CoordinatorLayout.Behavior: only the members the app's copies override.
package coordinator;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class OffsetBehaviorBase {
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }
}
