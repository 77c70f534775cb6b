// Stand-in for CameraX camera-pipe availability tracker (as the shrinker named it): only the fields the app's copies use.
package t;

import java.util.ArrayList;

public class c_2 {
    public final Object b = new Object();
    public Object c;
    public final ArrayList d = new ArrayList();
    public int e;
    public boolean f;
}
