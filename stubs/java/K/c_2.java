// Stand-in for a CameraX config (under the name the app's copies use).
package K;

import java.util.ArrayList;

public class c_2 {
    public final ArrayList a = new ArrayList();
}
