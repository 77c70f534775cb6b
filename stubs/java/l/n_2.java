// Stand-in for AndroidX AppCompat MenuItemImpl (as the shrinker named it).
package l;

public class n_2 {
}
