// Stand-in for a library's coroutine-launch helper: only the call the app's copies make.
package app.async;

import app.connection.SuspendBlock;

public final class AsyncUtils {
    /** Starts the block; the stand-in runs nothing. */
    public static void launch(SuspendBlock block) {
    }
}
