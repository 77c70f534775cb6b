// Stand-in for AndroidX AppCompat MenuPresenter.Callback (under the name the app's copies use).
package l;

public interface x_2 {
    void b(l_2 menu, boolean allMenusAreClosing);

    boolean e(l_2 subMenu);
}
