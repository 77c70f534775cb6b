package app.vpn;

import app.functions.Job;

public final class DelayedCall implements Runnable {

    public final int kind;
    public final Job job;

    public DelayedCall(Job job, int kind) {
        this.kind = kind;
        this.job = job;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every kind, including unknown ones, runs job.call() the same way, and the result is
        // discarded.
        switch (kind) {
            case 0:
                job.call();
                return;
            case 1:
                job.call();
                return;
            case 2:
                job.call();
                return;
            default:
                job.call();
                return;
        }
    }
}
