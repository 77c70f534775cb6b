package app.vpn;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Handler callback for PendingTokenManager. Kind 0 is the deadline check; any other kind is the
 * release after the grace period. Both run under the manager lock.
 */
public final class TimeoutTask implements Runnable {
    public final int kind;
    public final Snapshot token;
    public final PendingTokenManager manager;
    public final Ref.ObjectRef task;

    public TimeoutTask(PendingTokenManager pendingTokenManager, Ref.ObjectRef runnableHolder, Snapshot snapshot, int kind) {
        this.kind = kind;
        this.manager = pendingTokenManager;
        this.task = runnableHolder;
        this.token = snapshot;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        PendingTokenManager pendingTokenManager = this.manager;
        Ref.ObjectRef runnableHolder = this.task;
        Snapshot snapshot = this.token;
        switch (i) {
            case 0:
                // Deadline reached: expire the token or schedule the next check.
                synchronized (pendingTokenManager.lock) {
                    // Acts only if this task is still the pending one. The scheduler sets holder.element
                    // to this task, so a superseded or cancelled task does nothing. It also needs
                    // the manager enabled and the stored token unchanged.
                    if (pendingTokenManager.pendingTask == runnableHolder.element && ((Boolean) pendingTokenManager.enabled.invoke()).booleanValue()) {
                        Snapshot current = (Snapshot) pendingTokenManager.store.token;
                        if (Intrinsics.areEqual(current != null ? current.token : null, snapshot.token)) {
                            // Cleared before expireIfDue or schedulePending install a fresh
                            // pending task. If the task woke before the deadline, a new check is
                            // scheduled.
                            pendingTokenManager.pendingTask = null;
                            if (!pendingTokenManager.expireIfDue()) {
                                pendingTokenManager.schedulePending();
                            }
                        }
                    }
                }
                return;
            default:
                // Grace period after expiry ran out: release the token.
                synchronized (pendingTokenManager.lock) {
                    if (pendingTokenManager.pendingTask == runnableHolder.element && ((Boolean) pendingTokenManager.enabled.invoke()).booleanValue()) {
                        Snapshot current = (Snapshot) pendingTokenManager.store.token;
                        if (Intrinsics.areEqual(current != null ? current.token : null, snapshot.token)) {
                            pendingTokenManager.pendingTask = null;
                            // Reached only if nothing replaced this task during the 10 s grace
                            // period.
                            pendingTokenManager.listener.invoke(snapshot.token);
                        }
                    }
                }
                return;
        }
    }
}
