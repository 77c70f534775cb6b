/*
 * Completes a disconnect on the background engine, but only if the engine generation still
 * matches. It then clears stopInFlight, clears the busy state when its attempt id is the current
 * one, posts disconnect success or an error, runs the next native command and schedules destroy.
 */
package app.vpn;

import android.os.Handler;

public final class DisconnectTask implements Runnable {
    public final long generation;
    public final String detail;
    public final long attemptId;

    public DisconnectTask(long generation, long attemptId, String detail) {
        this.generation = generation;
        this.attemptId = attemptId;
        this.detail = detail;
    }

    @Override
    public final void run() {
        if (this.generation != BackgroundEngine.engineGeneration) {
            return;
        } else {
            BackgroundEngine.stopInFlight = false;
        }
        long activeSeq = BackgroundEngine.currentSeq;
        // An attemptId of 0 or less never clears the busy state, though the result is still
        // posted.
        if (this.attemptId > 0 && activeSeq == this.attemptId) {
            BackgroundEngine.attached = false;
            BackgroundEngine.currentAction = null;
            BackgroundEngine.currentSeq = 0L;
        }
        if (this.detail == null) {
            VpnControl.postActionAsync("disconnect");
        } else {
            VpnControl.postError("disconnect", this.detail);
        }
        Handler handler = BackgroundEngine.mainHandler;
        BackgroundEngine.runNativeBackgroundCommand();
        BackgroundEngine.scheduleDestroy();
    }
}
