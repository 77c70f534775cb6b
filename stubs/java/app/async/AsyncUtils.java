// Stand-in for a library's coroutine-launch helper as its shrunk copy calls it (no job runs it).
package app.async;

import app.connection.SuspendBlock;

public final class AsyncUtils {
    /** Starts the block; the stand-in runs nothing. */
    public static void launch(SuspendBlock block) {
    }
}
