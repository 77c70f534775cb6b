// Stand-in for CameraX SurfaceRequest (under the name the app's copies use): only the members the app's copies use.
package I;

import android.util.Size;
import android.view.Surface;
import java.util.concurrent.Executor;

public class G0_2 {
    public final Object a = new Object();
    public Size b;
    public boolean d;
    public l_2 k;
    public A.e_2 l;
    public Executor m;

    /** provideSurface(surface, executor, resultListener). */
    public void a(Surface surface, Executor executor, Object resultListener) {
    }
}
