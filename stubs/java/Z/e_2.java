// Stand-in for CameraX DualSurfaceProcessor (under the name the app's copies use): only the members the app's copies use.
package Z;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import java.util.LinkedHashMap;

public class e_2 implements SurfaceTexture.OnFrameAvailableListener {
    public c_2 a;
    public S.d_2 c;
    public Handler d;
    public int e;
    public final LinkedHashMap h = new LinkedHashMap();
    public SurfaceTexture i;
    public SurfaceTexture j;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
