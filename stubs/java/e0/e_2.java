// Stand-in for CameraX registry (as the shrinker named it): only the fields the app's copies use.
package e0;

import java.util.HashMap;

public class e_2 {
    public final Object a = new Object();
    public final Object h = new HashMap();
}
