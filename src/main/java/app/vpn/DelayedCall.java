package app.vpn;

import kotlin.jvm.functions.Function0;

public final class DelayedCall implements Runnable {

    public final int kind;
    public final Function0 job;

    public DelayedCall(Function0 job, int kind) {
        this.kind = kind;
        this.job = job;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every kind, including unknown ones, runs job.invoke() the same way, and the result is
        // discarded.
        switch (kind) {
            case 0:
                job.invoke();
                return;
            case 1:
                job.invoke();
                return;
            case 2:
                job.invoke();
                return;
            default:
                job.invoke();
                return;
        }
    }
}
