/*
 * Runs one of two posted tasks chosen by kind. Kind 0, built from two strings, finishes a
 * background engine action only if its generation and attempt id still match BackgroundEngine's
 * current ones; it then clears the busy state, posts success or an error for the action, runs the
 * next native command and schedules destroy. Kind 1 forwards a StateEvent with the two longs to a
 * StateObserver's onStateTimed.
 */
package app.vpn;

import android.os.Handler;

import support.StateEvent;
import support.StateObserver;

public final class ConnectTimeoutTask implements Runnable {
    public final int kind;
    public final long generation;
    public final long attemptId;
    public final Object target;
    public final Object detail;

    public ConnectTimeoutTask(long generation, long attemptId, String error, String action) {
        this.kind = 0;
        this.generation = generation;
        this.attemptId = attemptId;
        this.target = error;
        this.detail = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String error = (String) this.target;
                String action = (String) this.detail;
                // A stale task, from an older engine generation or a superseded attempt, does
                // nothing; for example, generation 3 checked against engineGeneration 4 returns
                // without posting anything.
                if (this.generation == BackgroundEngine.engineGeneration
                        && BackgroundEngine.currentSeq == this.attemptId) {
                    // The busy state is cleared before the result is posted and before
                    // the next queued command and scheduleDestroy run.
                    BackgroundEngine.attached = false;
                    BackgroundEngine.currentAction = null;
                    BackgroundEngine.currentSeq = 0L;
                    // A null error means the action succeeded, so only the action name is posted.
                    if (error == null) {
                        VpnControl.postActionAsync(action);
                    } else {
                        VpnControl.postError(action, error);
                    }
                    Handler handler = BackgroundEngine.mainHandler;
                    BackgroundEngine.runNativeBackgroundCommand();
                    BackgroundEngine.scheduleDestroy();
                }
                return;
            default:
                ((StateObserver) this.target).onStateTimed((StateEvent) this.detail, this.generation, this.attemptId);
                return;
        }

    }

    public ConnectTimeoutTask(StateObserver stateObserver, StateEvent stateEvent, long generation, long attemptId) {
        this.kind = 1;
        this.target = stateObserver;
        this.generation = generation;
        this.detail = stateEvent;
        this.attemptId = attemptId;
    }
}
