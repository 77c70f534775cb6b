// Stand-in for CameraX DefaultSurfaceProcessor (under the name the app's copies use): only the members the app's copies use.
package Y;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import java.util.LinkedHashMap;

public class c_2 implements SurfaceTexture.OnFrameAvailableListener {
    public e_2 a;
    public S.d_2 c;
    public Handler d;
    public final LinkedHashMap h = new LinkedHashMap();
    public int i_2;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
