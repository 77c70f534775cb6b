// Stand-in for a CameraX config (as the shrinker named it).
package K;

import java.util.ArrayList;

public class c_2 {
    public final ArrayList a = new ArrayList();
}
