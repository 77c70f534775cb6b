// Stand-in for Material AnimationUtils interpolators.
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public final class Interpolators {
    public static final LinearInterpolator linear = new LinearInterpolator();
    public static final TimeInterpolator scaleInterpolator = new LinearInterpolator();
}
