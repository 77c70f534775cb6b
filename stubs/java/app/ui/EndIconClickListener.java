// Stand-in for Material end-icon listener lambdas: the kind selects the delegate's action; the stand-in does nothing.
package app.ui;

import android.view.View;

public final class EndIconClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public EndIconClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
    }
}
