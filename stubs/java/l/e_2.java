// Stand-in for AndroidX AppCompat CascadingMenuPopup.CascadingMenuInfo (under the name the app's copies use).
package l;

public class e_2 {
    public l_2 b;
}
