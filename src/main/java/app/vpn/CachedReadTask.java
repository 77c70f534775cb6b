/*
 * Makes sure a tun lease is held for the given generation, tun name and owner pid and that its
 * handshake has finished, then reports the outcome through result as a Boolean. The lease in
 * manager.currentLease is reused when it is unreleased and matches both the pid and the tun name.
 * Otherwise that lease is released and a new one is acquired and committed. Every return path
 * completes result once and returns Unit.
 */
package app.vpn;

import channel.ResultReply;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CachedReadTask implements Function0 {
        public final TunLeaseManager manager;
        public final long generation;
        public final String tunName;
        public final int ownerId;
        public final Function0 stillWanted;
        public final ResultReply result;

        public CachedReadTask(TunLeaseManager tunLeaseManager, long generation, String tunName, int ownerId, Function0 stillWanted, ResultReply result) {
            this.manager = tunLeaseManager;
            this.generation = generation;
            this.tunName = tunName;
            this.ownerId = ownerId;
            this.stillWanted = stillWanted;
            this.result = result;
        }

        @Override
        public final Object invoke() {
            TunLeaseManager tunLeaseManager = this.manager;
            long generation = this.generation;
            String tunName = this.tunName;
            int ownerId = this.ownerId;
            Function0 stillWanted = this.stillWanted;
            ResultReply result = this.result;
            TunLease tunLeaseAcquireLease;
            // A negative generation, a generation that is no longer current, or a stale service
            // start generation each go straight to false without touching any lease.
            if (generation >= 0 && tunLeaseManager.isCurrent(generation)) {
                ServiceLifetimeGuard serviceLifetimeGuard = tunLeaseManager.host;
                if (!serviceLifetimeGuard.isStale(serviceLifetimeGuard.service.startGeneration)) {
                    // Only the read of the lease reference is done under the manager's lock. The
                    // checks and the handshake wait that follow run outside it.
                    synchronized (tunLeaseManager.lock) {
                        tunLeaseAcquireLease = tunLeaseManager.currentLease;
                    }
                    // Example: the current lease belongs to pid 120 but ownerId is 340, so that
                    // lease is released and a new lease is acquired for 340.
                    if (tunLeaseAcquireLease == null || tunLeaseAcquireLease.released || tunLeaseAcquireLease.owner.pid != ownerId || !tunLeaseAcquireLease.tunName.equals(tunName)) {
                        if (tunLeaseAcquireLease != null) {
                            tunLeaseManager.releaseLease(tunLeaseAcquireLease);
                        }
                        tunLeaseAcquireLease = tunLeaseManager.acquireLease(generation, tunName, ownerId);
                        // If a lease cannot be acquired or committed for this generation, the
                        // answer is false. A new lease whose handshake fails is released again.
                        if (tunLeaseAcquireLease == null || !tunLeaseManager.commitLease(generation, tunLeaseAcquireLease)) {
                            result.complete(Boolean.FALSE);
                            return Unit.INSTANCE;
                        }
                        if (!tunLeaseManager.awaitHandshake(tunLeaseAcquireLease)) {
                            tunLeaseManager.releaseLease(tunLeaseAcquireLease);
                            result.complete(Boolean.FALSE);
                            return Unit.INSTANCE;
                        }
                    } else if (!tunLeaseManager.awaitHandshake(tunLeaseAcquireLease)) {
                        result.complete(Boolean.FALSE);
                        return Unit.INSTANCE;
                    }
                    // After a good handshake, the answer is still true only if the generation is
                    // current and stillWanted returns true, because either can change during the
                    // wait.
                    result.complete(Boolean.valueOf(tunLeaseManager.isCurrent(generation) && ((Boolean) stillWanted.invoke()).booleanValue()));
                    return Unit.INSTANCE;
                }
            }
            result.complete(Boolean.FALSE);
            return Unit.INSTANCE;
        }
    }
