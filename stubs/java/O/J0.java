// Stand-in for CameraX SurfaceCombination (under the name the app's copies use).
package O;

import java.util.ArrayList;

public class J0 {
    public final ArrayList surfaces = new ArrayList();

    /** addRequiredSurface(config). */
    public boolean a(Object config) {
        return surfaces.add(config);
    }
}
