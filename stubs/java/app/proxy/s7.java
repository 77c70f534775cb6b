// Stand-in for AndroidX AppCompat CascadingMenuPopup's delayed hover runnable.
package app.proxy;

public final class s7 implements Runnable {
    public final Object owner;
    public final l.e_2 info;
    public final l.n_2 item;
    public final l.l_2 menu;

    public s7(Object owner, l.e_2 info, l.n_2 item, l.l_2 menu) {
        this.owner = owner;
        this.info = info;
        this.item = item;
        this.menu = menu;
    }

    /**
     * run does nothing here, whereas the real hover runnable closes the open submenu and performs
     * the hovered item's action.
     */
    @Override
    public void run() {
    }
}
