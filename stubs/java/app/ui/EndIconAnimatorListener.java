// Stand-in for Material end-icon animator listeners: the kind selects the delegate's action; the stand-in does nothing.
package app.ui;

import android.animation.AnimatorListenerAdapter;

public final class EndIconAnimatorListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final int kind;

    public EndIconAnimatorListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
