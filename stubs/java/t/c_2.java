// Stand-in for CameraX camera-pipe availability tracker (under the name the app's copies use): only the fields the app's copies use.
package t;

import java.util.ArrayList;

public class c_2 {
    public final Object b = new Object();
    public Object c;
    public final ArrayList d = new ArrayList();
    public int e;
    public boolean f;
}
