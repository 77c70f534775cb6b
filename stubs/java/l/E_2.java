// Stand-in for AndroidX AppCompat SubMenuBuilder (under the name the app's copies use): only the members the app's copies use.
package l;

public class E_2 extends l_2 {
    /** The parent menu. */
    public l_2 A;
    /** The item this submenu belongs to. */
    public n_2 B;
}
