// Stand-in for AndroidX AppCompat MenuItemImpl (under the name the app's copies use).
package l;

public class n_2 {
}
