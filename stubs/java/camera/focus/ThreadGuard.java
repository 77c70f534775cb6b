// Stand-in for CameraX camera-pipe's thread-marking executor: the executor and its per-thread marker.
package camera.focus;

import java.util.concurrent.Executor;

public class ThreadGuard {
    public Executor executor;
    /** Set while a task of this executor runs on the current thread. */
    public final ThreadLocal c = new ThreadLocal();
}
