// Stand-in for AndroidX AppCompat ActionMenuPresenter (under the name the app's copies use): only the fields the app's copies use.
package m;

public class j_2 {
    public l.l_2 S;
    public l.x_2 U;
}
