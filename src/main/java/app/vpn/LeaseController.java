/*
 * Grants a short-lived lease to whichever Owner ownerSource reports and ends it once its deadline
 * passes. acquireLease and getActiveLease take the shared lock and first drop an expired lease
 * through releaseIfExpired before reading or changing leaseState; scheduleExpiry arms a timer
 * through scheduler so expiry also happens with no caller. Each lease change bumps generation,
 * letting a holder of an owner and generation ask isCurrent whether its view is stale. Ending a
 * lease passes the pending timer to dispatcher, and only expiry reports the owner to listener.
 */
package app.vpn;

import app.lease.LeaseState;
import kotlin.jvm.internal.Ref;
import app.tasks.DeferredRunnable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class LeaseController {
    /**
     * Monitor supplied by the caller and taken by every synchronized block here; releaseIfExpired
     * and scheduleExpiry do not take it and are reached from inside those blocks.
     */
    public final Object lock;
    public final Function0 ownerSource;
    public final Function0 activeCheck;
    /**
     * Given the expiry runnable and a delay in milliseconds, returns whether it was scheduled;
     * false makes scheduleExpiry end the lease at once.
     */
    public final Function2 scheduler;
    public final ServiceCallback dispatcher;
    public final Function1 listener;
    public final LeaseState leaseState;
    /**
     * Expiry runnable for the current lease, or null; it is passed to dispatcher whenever this
     * class ends or replaces the lease.
     */
    public Runnable pendingTask;
    /**
     * Bumped on every lease change so isCurrent can spot a stale owner and generation pair.
     */
    public long generation;

    public LeaseController(Object lock, Function0 ownerSource, Function0 activeCheck, Function2 scheduler,
                           ServiceCallback dispatcher, Function1 listener) {
        ElapsedRealtimeClock clock = ElapsedRealtimeClock.ELAPSED_REALTIME;
        Intrinsics.checkNotNullParameter(lock, "lock");
        this.lock = lock;
        this.ownerSource = ownerSource;
        this.activeCheck = activeCheck;
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.leaseState = new LeaseState();
    }

    public static void retireCurrentOwner(LeaseController controller) {
        controller.retireOwner((Owner) controller.ownerSource.invoke());
    }

    // Drops the current lease once its deadline has passed; caller holds the lock.
    public final boolean releaseIfExpired() {
        LeaseState leaseState = this.leaseState;
        LeaseSnapshot current = (LeaseSnapshot) leaseState.current;
        // Each early return leaves the lease in place: none held, service inactive, owner changed,
        // or deadline not reached. A lease with deadline 10000 read at 9999 survives; read at
        // 10000 it expires.
        if (current == null) {
            return false;
        } else {
            Owner owner = current.owner;
            boolean active = (Boolean) this.activeCheck.invoke();
            if (!active) {
                return false;
            } else if (!owner.equals(this.ownerSource.invoke())) {
                return false;
            } else {
                long elapsed = ((Number) ElapsedRealtimeClock.ELAPSED_REALTIME.read()).longValue();
                if (elapsed < current.deadline) {
                    return false;
                } else if (!leaseState.clearIfCurrent(current)) {
                    return false;
                } else {
                    this.generation++;
                    Runnable task = this.pendingTask;
                    if (task != null) {
                        this.dispatcher.invoke(task);
                    }

                    this.pendingTask = null;
                    this.listener.invoke(owner);
                    return true;
                }
            }
        }
    }

    public final void scheduleExpiry(LeaseSnapshot snapshot) {
        // The holder is filled after the runnable is built, which gives the runnable a reference
        // to itself alongside the snapshot it expires.
        Ref.ObjectRef holder = new Ref.ObjectRef();
        DeferredRunnable runnable = new DeferredRunnable(this, holder, snapshot, 16);
        holder.element = runnable;
        this.pendingTask = runnable;
        long elapsed = ((Number) ElapsedRealtimeClock.ELAPSED_REALTIME.read()).longValue();
        // The delay is the time left until the deadline, clamped at zero: deadline 15000 read at
        // 12000 gives 3000 ms, and a deadline already past gives 0.
        long delayMs = snapshot.deadline - elapsed;
        Long delay = delayMs < 0L ? 0L : delayMs;
        // If the scheduler refuses the runnable no timer exists, so the lease is ended here as if
        // it had expired, listener call included.
        if (!((Boolean) this.scheduler.invoke(runnable, delay))) {
            this.pendingTask = null;
            if (this.leaseState.clearIfCurrent(snapshot)) {
                this.generation++;
                this.listener.invoke(snapshot.owner);
            }
        }
    }

    public final boolean isCurrent(Owner expectedOwner, long expectedGeneration) {
        Intrinsics.checkNotNullParameter(expectedOwner, "expectedOwner");
        synchronized (this.lock) {
            // True only while the service is active, the owner is unchanged and no lease change
            // has bumped generation since the caller read it.
            return ((Boolean) this.activeCheck.invoke()).booleanValue()
                    && Intrinsics.areEqual(this.ownerSource.invoke(), expectedOwner)
                    && this.generation == expectedGeneration;
        }
    }

    public final void acquireLease() {
        synchronized (this.lock) {
            if (!((Boolean) this.activeCheck.invoke()).booleanValue()) {
                return;
            }

            this.releaseIfExpired();
            LeaseState leaseState = this.leaseState;
            LeaseSnapshot current = (LeaseSnapshot) leaseState.current;
            Owner owner = (Owner) this.ownerSource.invoke();
            long elapsed = ((Number) ElapsedRealtimeClock.ELAPSED_REALTIME.read()).longValue();

            Intrinsics.checkNotNullParameter(owner, "owner");
            LeaseSnapshot next;
            // No lease is granted to an owner with non-positive lifetime or to the retired owner;
            // in that case any existing lease is left untouched.
            if (owner.lifetime > 0L && !Intrinsics.areEqual((Owner) leaseState.retiredOwner, owner)) {
                LeaseSnapshot existing = (LeaseSnapshot) leaseState.current;
                // The same owner keeps its existing snapshot and deadline, so repeated calls do
                // not extend the lease; a different owner gets a new snapshot with the next
                // counter value.
                if (existing != null && existing.owner.equals(owner)) {
                    next = existing;
                } else {
                    // A new lease expires 5 seconds after it is taken.
                    long deadline = elapsed + 5000L;
                    leaseState.counter = leaseState.counter + 1;
                    next = new LeaseSnapshot(owner, leaseState.counter, deadline);
                    leaseState.current = next;
                }
            } else {
                next = null;
            }

            if (next == null) {
                return;
            }

            // current was read after expiry handling, so generation moves only on a real change,
            // such as a first lease or a new owner taking over.
            if (!Intrinsics.areEqual(current, next)) {
                this.generation++;
            }

            // An expiry task already scheduled for this lease is kept, so only one timer exists at a
            // time; a replaced lease's task is cancelled and the new lease gets its own.
            if (this.pendingTask != null) {
                if (Intrinsics.areEqual(current, next)) {
                    return;
                }
                this.dispatcher.invoke(this.pendingTask);
            }

            this.scheduleExpiry(next);
            Intrinsics.areEqual((LeaseSnapshot) this.leaseState.current, next);
        }
    }

    public final LeaseSnapshot getActiveLease() {
        synchronized (this.lock) {
            this.releaseIfExpired();
            LeaseSnapshot current = (LeaseSnapshot) this.leaseState.current;
            return current != null
                    && ((Boolean) this.activeCheck.invoke()).booleanValue()
                    && current.owner.equals(this.ownerSource.invoke())
                    ? current : null;
        }
    }

    public final boolean hasActiveLease() {
        return this.getActiveLease() != null;
    }

    public final boolean releaseIfMatches(LeaseSnapshot expected) {
        Intrinsics.checkNotNullParameter(expected, "expected");
        synchronized (this.lock) {
            // Ends the lease only if expected is still the live one for the current owner; unlike
            // expiry, listener is not called.
            if (!((Boolean) this.activeCheck.invoke()).booleanValue()
                    || !expected.owner.equals(this.ownerSource.invoke())
                    || !this.leaseState.clearIfCurrent(expected)) {
                return false;
            }
            this.generation++;
            Runnable task = this.pendingTask;
            if (task != null) this.dispatcher.invoke(task);
            this.pendingTask = null;
            return true;
        }
    }

    public final void retireOwner(Owner retiredOwner) {
        Intrinsics.checkNotNullParameter(retiredOwner, "retiredOwner");
        synchronized (this.lock) {
            LeaseState leaseState = this.leaseState;
            // Clears unconditionally and records the owner, so acquireLease keeps refusing that
            // owner until a later retireOwner names a different one; listener is not called.
            leaseState.current = null;
            leaseState.retiredOwner = retiredOwner;
            this.generation++;
            Runnable task = this.pendingTask;
            if (task != null) this.dispatcher.invoke(task);
            this.pendingTask = null;
        }
    }
}
