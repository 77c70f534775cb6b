// Stand-in for AndroidX AppCompat ActionMenuView.OnMenuItemClickListener (under the name the app's copies use).
package m;

public interface m_2 {
}
