/*
 * Tracks one token in a TokenStore, guarded by an external lock, with a Handler timer on its
 * deadline. currentToken returns the stored token or acquires a new one, and handleAction renews,
 * releases or transfers it. schedulePending posts a kind 0 TimeoutTask for the deadline. When that
 * task finds the token overdue, expireIfDue flags it expired, passes it to callback and posts a
 * kind 1 task, which after a 10 s grace period passes it to listener. pendingTask holds the single
 * posted task. expireIfDue, schedulePending and cancelPending take no lock themselves, and the
 * shown callers invoke them while holding lock.
 */
package app.vpn;

import android.os.Handler;
import android.os.SystemClock;

import app.token.TokenStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PendingTokenManager {

    /**
     * Receives the token at the moment it is flagged expired.
     */
    public final Function1 callback;

    /**
     * When this returns false, handleAction returns null and posted tasks do nothing.
     */
    public final Function0 enabled;

    /**
     * Receives the token when the grace period after expiry runs out.
     */
    public final ServiceCallback listener;

    public final Object lock;

    /**
     * Posted tasks compare this field with themselves, so clearing or replacing it disarms any
     * task already queued.
     */
    public Runnable pendingTask;

    /**
     * Supplies the serial that is passed to TokenStore.acquire.
     */
    public final ServiceValueSupplier supplier;

    public final Handler handler;

    public final TokenStore store;

    public PendingTokenManager(Handler handler, Object lock, ServiceValueSupplier supplier, Function0 enabled, Function1 callback, ServiceCallback listener) {
        Intrinsics.checkNotNullParameter(lock, "lock");
        this.handler = handler;
        this.lock = lock;
        this.supplier = supplier;
        this.enabled = enabled;
        this.callback = callback;
        this.listener = listener;
        this.store = new TokenStore(3);
    }

    public final void cancelPending() {
        Runnable runnable = this.pendingTask;
        if (runnable != null) {
            // Removing the callback stops a queued run. Nulling the field also stops a task that
            // is already running, because it finds itself no longer pending.
            this.handler.removeCallbacks(runnable);
        }
        this.pendingTask = null;
    }

    // Marks an overdue token as expired and schedules its release after a grace period.
    public final boolean expireIfDue() {
        Snapshot snapshot = (Snapshot) this.store.token;
        if (snapshot == null) {
            return false;
        }
        String tokenSnapshot = snapshot.token;
        long nowElapsedMs = SystemClock.elapsedRealtime();
        Intrinsics.checkNotNullParameter(tokenSnapshot, "token");
        TokenStore tokenStore = this.store;
        Snapshot current = (Snapshot) tokenStore.token;
        // The token must still be the same one and not yet expired, and its deadline must have
        // passed. For example, a deadline of 5000 with now at 5000 expires, because the test is
        // >=.
        if (current != null && Intrinsics.areEqual(current.token, tokenSnapshot) && !current.expired && nowElapsedMs >= current.deadline) {
            long deadline = current.deadline;
            Intrinsics.checkNotNullParameter(tokenSnapshot, "token");
            // The original deadline is kept. Setting expired makes a repeat call return false and
            // stops schedulePending from arming a deadline task again.
            tokenStore.token = new Snapshot(deadline, tokenSnapshot, true);
            cancelPending();
            Ref.ObjectRef holder = new Ref.ObjectRef();
            TimeoutTask task = new TimeoutTask(this, holder, snapshot, 1);
            holder.element = task;
            this.pendingTask = task;
            // This is the 10000 ms grace period before the kind 1 task hands the token to
            // listener.
            this.handler.postDelayed(task, 10000L);
            this.callback.invoke(tokenSnapshot);
            return true;
        }
        return false;
    }

    public final void schedulePending() {
        // Cancelling first keeps at most one task posted. An absent or expired token then leaves
        // nothing scheduled.
        cancelPending();
        Snapshot snapshot = (Snapshot) this.store.token;
        if (snapshot == null || snapshot.expired) {
            return;
        }
        Ref.ObjectRef holder = new Ref.ObjectRef();
        TimeoutTask task = new TimeoutTask(this, holder, snapshot, 0);
        holder.element = task;
        this.pendingTask = task;
        long deadline = snapshot.deadline;
        long remaining = deadline - SystemClock.elapsedRealtime();
        // A deadline already past is clamped to 0, so the task runs on the next handler turn. For
        // example, deadline 1000 and now 1500 give -500, which becomes 0.
        long safeDelay = remaining < 0 ? 0L : remaining;
        this.handler.postDelayed(task, safeDelay);
    }

    public final void clearToken() {
        synchronized (this.lock) {
            this.store.token = null;
            cancelPending();
        }
    }

    /**
     * Returns the stored token even when it is expired. Only an empty store acquires a new one,
     * with a time to live of 300000 ms from timeoutFor("connect"). The supplier is queried in
     * either case.
     */
    public final String currentToken() {
        String str;
        synchronized (this.lock) {
            TokenStore tokenStore = this.store;
            long serial = ((Number) this.supplier.invoke()).longValue();
            long nowElapsedMs = SystemClock.elapsedRealtime();
            long ttlMs = VpnUtils.timeoutFor("connect");
            Snapshot currentSnapshot = (Snapshot) tokenStore.token;
            str = currentSnapshot != null ? currentSnapshot.token : tokenStore.acquire(serial, nowElapsedMs, ttlMs);
            Snapshot currentSnapshot2 = (Snapshot) this.store.token;
            // A deadline task is armed only for a live token, so an expired token keeps its grace
            // task.
            if (currentSnapshot2 != null && !currentSnapshot2.expired) {
                schedulePending();
            }
        }
        return str;
    }

    public final String getToken() {
        String str;
        synchronized (this.lock) {
            Snapshot currentSnapshot = (Snapshot) this.store.token;
            str = currentSnapshot != null ? currentSnapshot.token : null;
        }
        return str;
    }

    public final String handleAction(String token, String action) {
        String str = null;
        synchronized (this.lock) {
            if (!((Boolean) this.enabled.invoke()).booleanValue()) {
                return null;
            }
            // Expiring first means an overdue token is flagged before the action is judged against
            // it.
            expireIfDue();
            long nowElapsedMs = SystemClock.elapsedRealtime();
            switch (action.hashCode()) {
                case 108399245:
                    if (action.equals("renew")) {
                        TokenStore tokenStore = this.store;
                        long ttlMs = VpnUtils.timeoutFor("connect");
                        // Whether a renewal is allowed is decided by TokenStore.canRenew. A
                        // successful renewal resets the deadline to now plus 300000 ms and clears
                        // the expired flag.
                        if (!tokenStore.canRenew(token, nowElapsedMs)) {
                            str = null;
                        } else {
                            tokenStore.token = new Snapshot(nowElapsedMs + ttlMs, token, false);
                            str = token;
                        }
                    }
                    break;
                case 1090594823:
                    if (action.equals("release")) {
                        TokenStore tokenStore2 = this.store;
                        Snapshot currentSnapshot = (Snapshot) tokenStore2.token;
                        // Release takes effect only for the stored token. It always leaves the
                        // result null, so nothing is rescheduled.
                        if (Intrinsics.areEqual(currentSnapshot != null ? currentSnapshot.token : null, token)) {
                            tokenStore2.token = null;
                            cancelPending();
                        }
                    }
                    break;
                case 1280882667:
                    if (action.equals("transfer")) {
                        TokenStore tokenStore3 = this.store;
                        long serial = ((Number) this.supplier.invoke()).longValue();
                        long ttlMs2 = VpnUtils.timeoutFor("connect");
                        Snapshot currentSnapshot2 = (Snapshot) tokenStore3.token;
                        // Transfer acquires a fresh token only when the caller presents the one
                        // currently stored.
                        if (Intrinsics.areEqual(currentSnapshot2 != null ? currentSnapshot2.token : null, token)) {
                            str = tokenStore3.acquire(serial, nowElapsedMs, ttlMs2);
                        }
                    }
                    break;
                default:
                    str = null;
                    break;
            }
            // Only a successful renew or transfer produces a non-null result, and only then is the
            // deadline task re-armed.
            if (str != null) {
                schedulePending();
            }
            return str;
        }
    }

    public final boolean hasToken() {
        boolean z;
        synchronized (this.lock) {
            // True even for an expired token that is still waiting for its grace period to end.
            z = ((Snapshot) this.store.token) != null;
        }
        return z;
    }
}
