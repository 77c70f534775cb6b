/*
 * A base CoordinatorLayout behaviour whose onLayoutChild places the child through layoutChild,
 * creates its offset helper on first use, and then repositions the view through that helper.
 */
package ui.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.datepicker.n_2;

import coordinator.OffsetBehaviorBase;

import java.util.WeakHashMap;

import views.ViewTagStore;

public abstract class ViewOffsetBehavior extends OffsetBehaviorBase {
    public n_2 offsetHelper;

    @Override // coordinator.OffsetBehaviorBase
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        layoutChild(coordinatorLayout, view, i);
        // The helper is built once, from the view passed on the first layout, and is reused on
        // every later pass.
        if (this.offsetHelper == null) {
            this.offsetHelper = new n_2(view);
        }
        n_2 helper = this.offsetHelper;
        View view2 = helper.Q;
        helper.R = view2.getTop();
        helper.S = view2.getLeft();
        n_2 helper2 = this.offsetHelper;
        View v = helper2.Q;
        int topOffset = 0 - (v.getTop() - helper2.R);
        WeakHashMap tags = ViewTagStore.registry;
        v.offsetTopAndBottom(topOffset);
        v.offsetLeftAndRight(0 - (v.getLeft() - helper2.S));
        // Returning true tells CoordinatorLayout that this behaviour laid out the child itself.
        return true;
    }

    /**
     * A subclass can override this to change how the child is placed. The default defers to the
     * CoordinatorLayout.
     */
    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int i) {
        coordinatorLayout.k(i, view);
    }
}
