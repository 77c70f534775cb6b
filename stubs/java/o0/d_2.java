// Stand-in for AndroidX CoordinatorLayout.LayoutParams (under the name the app's copies use): only its behavior field.
package o0;

public class d_2 extends android.view.ViewGroup.LayoutParams {
    public Object a;

    public d_2(int width, int height) {
        super(width, height);
    }
}
