// Stand-in for AndroidX AppCompat MenuBuilder (under the name the app's copies use): only the members the app's copies call.
package l;

public class l_2 {
    /** getRootMenu(). */
    public l_2 k() {
        return this;
    }

    /** close(allMenusAreClosing). */
    public void c(boolean allMenusAreClosing) {
    }
}
