/*
 * Adapts a main-looper Handler so Function0 jobs run on that handler's thread, each wrapped in a
 * Runnable that calls invoke.
 */
package scheduling;

import android.os.Handler;

import kotlin.jvm.functions.Function0;

/**
 * Runs posted work on the main looper.
 */
public final class MainExecutor {
    public final Handler mainHandler;

    public MainExecutor(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public final void post(Function0 job) {
        mainHandler.post(job::invoke);
    }
}
