// Stand-in for CameraX registry (under the name the app's copies use): only the fields the app's copies use.
package e0;

import java.util.HashMap;

public class e_2 {
    public final Object a = new Object();
    public final Object h = new HashMap();
}
