// Stand-in for CameraX DualOpenGlRenderer (under the name the app's copies use): only the members the app's copies use.
package Z;

import android.view.Surface;
import java.util.concurrent.atomic.AtomicBoolean;

public class c_2 {
    public final AtomicBoolean a = new AtomicBoolean();
    public Thread c;
    public int n;
    public int o;

    /** registerOutputSurface(surface). */
    public void g(Surface surface) {
    }
}
