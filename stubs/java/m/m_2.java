// Stand-in for AndroidX AppCompat ActionMenuView.OnMenuItemClickListener (as the shrinker named it).
package m;

public interface m_2 {
}
