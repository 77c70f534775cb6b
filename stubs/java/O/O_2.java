// Stand-in for a CameraX pending-release tracker (under the name the app's copies use): only the fields the app's copies use.
package O;

import java.util.HashSet;

public class O_2 {
    public final Object a = new Object();
    public final HashSet c = new HashSet();
    public Object d;
    public h0.h_2 e;
}
