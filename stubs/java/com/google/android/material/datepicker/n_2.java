// Stand-in for Material ViewOffsetHelper (under the name the app's copies use): only the fields the app's copies use.
package com.google.android.material.datepicker;

import android.view.View;

public final class n_2 {
    public final View Q;
    public int R;
    public int S;

    public n_2(View view) {
        this.Q = view;
    }
}
