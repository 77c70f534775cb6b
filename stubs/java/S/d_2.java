// Stand-in for a CameraX executor (under the name the app's copies use).
package S;

import java.util.concurrent.Executor;

public class d_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
