// Stand-in for CameraX OpenGlRenderer (under the name the app's copies use): only the members the app's copies use.
package Y;

import android.view.Surface;
import java.util.concurrent.atomic.AtomicBoolean;

public class e_2 {
    public final AtomicBoolean a = new AtomicBoolean();
    public Thread c;
    public int m;

    /** registerOutputSurface(surface). */
    public void g(Surface surface) {
    }
}
