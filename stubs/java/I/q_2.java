// Stand-in for CameraX camera2 sequential CameraExecutor (under the name the app's copies use).
package I;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class q_2 implements Executor {
    public final Object Q = new Object();
    public ExecutorService R;

    @Override
    public void execute(Runnable command) {
        R.execute(command);
    }
}
