// Stand-in for Material SwipeDismissBehavior: only the members the app's copies use.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior<V extends View> {
    /** The swipe direction. */
    public int c;

    /** canSwipeDismissView(view). */
    public boolean r(View view) {
        return true;
    }
}
