/*
 * A Runnable holding a context and a kind; on run it passes the stored context to
 * ConnectionProgress.refreshAndSchedule.
 */
package app.tasks;

import android.content.Context;

import app.vpn.ConnectionProgress;

/**
 * Kind 3: re-runs ConnectionProgress.refreshAndSchedule on the main thread.
 */
public final class RefreshTask implements Runnable {
    public final Context context;
    public final int kind;

    public RefreshTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any other kind does nothing.
        if (this.kind == 3) {
            ConnectionProgress.refreshAndSchedule(this.context);
        }
    }
}
