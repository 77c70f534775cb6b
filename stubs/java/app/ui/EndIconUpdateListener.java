// Stand-in for Material end-icon animator lambdas: the kind selects the delegate's action; the stand-in does nothing.
package app.ui;

import android.animation.ValueAnimator;

public final class EndIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object owner;
    public final int kind;

    public EndIconUpdateListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
