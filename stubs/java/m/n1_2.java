// Stand-in for AndroidX AppCompat Toolbar.OnMenuItemClickListener (as the shrinker named it).
package m;

public interface n1_2 {
}
