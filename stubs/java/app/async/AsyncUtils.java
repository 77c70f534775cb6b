// Stand-in for kotlinx-coroutines helpers as a library's shrunk copy calls them.
package app.async;

import app.connection.SuspendBlock;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class AsyncUtils {
    public static void cancel(CoroutineScope scope) {
        CoroutineScopeKt.cancel(scope, null);
    }

    /** Starts the block; the stand-in runs nothing. */
    public static void launch(SuspendBlock block) {
    }
}
