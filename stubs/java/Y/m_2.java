// Stand-in for CameraX SurfaceOutput (under the name the app's copies use).
package Y;

import android.view.Surface;
import java.util.concurrent.Executor;

public class m_2 {
    /** getSurface(executor, closeListener). */
    public Surface c(Executor executor, Object closeListener) {
        return null;
    }
}
