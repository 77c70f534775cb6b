// Stand-in for CameraX camera2 CameraExecutor owner (under the name the app's copies use): only the fields the app's copies use.
package I;

import android.os.HandlerThread;
import java.util.concurrent.Executor;

public class y_2 {
    public Executor d;
    public HandlerThread f;
    public t.e_2 g;
}
