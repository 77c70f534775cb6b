// Stand-in for Material end-icon listener lambdas: the kind selects the delegate's action; the stand-in does nothing.
package app.ui;

import android.view.View;

public final class EndIconFocusListener implements View.OnFocusChangeListener {
    public final Object owner;
    public final int kind;

    public EndIconFocusListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
