// Stand-in for AndroidX AppCompat CascadingMenuPopup.CascadingMenuInfo (as the shrinker named it).
package l;

public class e_2 {
    public l_2 b;
}
