// Stand-in for AndroidX CoordinatorLayout.LayoutParams (as the shrinker named it): only its behavior field.
package o0;

public class d_2 extends android.view.ViewGroup.LayoutParams {
    public Object a;

    public d_2(int width, int height) {
        super(width, height);
    }
}
