// Stand-in for a CameraX executor (as the shrinker named it).
package S;

import java.util.concurrent.Executor;

public class d_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
