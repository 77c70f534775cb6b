// Stand-in for AndroidX AppCompat MenuPresenter.Callback (as the shrinker named it).
package l;

public interface x_2 {
    void b(l_2 menu, boolean allMenusAreClosing);

    boolean e(l_2 subMenu);
}
