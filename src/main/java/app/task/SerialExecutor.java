package app.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import app.vpn.DelayedCall;

/**
 * One background thread that runs jobs in the order they were queued (journal I/O and the
 * controller's follow-up work).
 */
public final class SerialExecutor extends ThreadPoolExecutor {
    public SerialExecutor() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    public final void execute(Function0 job) {
        execute(new DelayedCall(job, 0));
    }
}
