// Stand-in for AndroidX AppCompat Toolbar.OnMenuItemClickListener (under the name the app's copies use).
package m;

public interface n1_2 {
}
