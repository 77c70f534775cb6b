// Stand-in for AndroidX CoordinatorLayout: only the members the app's copies call.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CoordinatorLayout extends ViewGroup {
    /** The last window insets applied (mLastInsets). */
    public B0.E0_2 g0;
    /** Whether the status bar background is drawn (mDrawStatusBarBackground). */
    public boolean h0;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /** onLayoutChild(child, layoutDirection): the default child layout. */
    public void k(int layoutDirection, View child) {
    }
}
