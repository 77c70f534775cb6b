package app.vpn;

import android.os.ParcelFileDescriptor;

import com.norretix.quotahub.MihomoVpnService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Holds the TUN lease of one service instance. Lease tasks run on a dedicated single-thread
 * executor; the owner state is guarded by a plain lock.
 */
public final class TunLeaseManager {

    /**
     * The host whose service this manager checks generations against and whose tunPfd it pushes.
     */
    public final ServiceLifetimeGuard host;
    public final AlwaysOnUtils leaseFactory;
    public final Function1 leaseEventSink;
    public final Function1 leaseListener;
    public final Function1 logger;
    public final long connectTimeoutMs;
    public final long pollTimeoutMs;

    /**
     * Single-thread executor, so lease tasks run one at a time in submission order.
     */
    public final ExecutorService executor;

    // All owner state touched only under `lock`.
    public final Object lock = new Object();
    public TunLease currentLease;
    public ProcessIdentity leasePlane;
    public boolean leaseActive;
    public long leaseId;

    public TunLeaseManager(ServiceLifetimeGuard host, Function1 logger) {
        this.host = host;
        this.leaseFactory = AlwaysOnUtils.INSTANCE;
        this.leaseEventSink = TunLeaseCoreGoneCheck.INSTANCE;
        this.leaseListener = ProcStartTimeFunction.INSTANCE;
        this.logger = logger;
        this.connectTimeoutMs = 2000L;
        this.pollTimeoutMs = 5000L;
        // Kind 3 falls to the NamedThreadFactory default, so the worker is the daemon thread
        // "vpn-tun-lease".
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
    }

    /**
     * Opens a lease for this uid and interface. Returns null when the connect fails with
     * InvalidMessageException, and logs only the message.
     */
    public final TunLease acquireLease(
            long startId,
            String ifname,
            int tunLingerMs) {
        try {
            TunLease lease =
                    AlwaysOnUtils.connectLease(
                            ifname,
                            android.os.Process.myUid(),
                            tunLingerMs,
                            leaseFactory,
                            ended -> {
                                // When the lease ends, it is released so currentLease never keeps
                                // pointing at a closed lease.
                                releaseLease((TunLease) ended);
                                return null;
                            },
                            connectTimeoutMs,
                            () -> !isCurrent(startId),
                            leaseListener);
            return lease;
        } catch (InvalidMessageException error) {
            logger.invoke("lease connect failed: " + error.getMessage());
            return null;
        }
    }

    /** Called when a lease ends: forgets it if it is the current one, then closes it. */
    public final void releaseLease(TunLease lease) {
        // Compares by identity: a late end of an older lease leaves a newer currentLease in place.
        synchronized (lock) {
            if (currentLease == lease) currentLease = null;
        }
        // The lease is closed after the lock is released, so the close never runs while the lock
        // is held.
        lease.shutdown();
    }

    /**
     * Commits a lease attempt that has reached active Mihomo ownership. A stopped attempt or a
     * stale generation closes the passed instance instead of publishing it.
     */
    public final boolean commitLease(long startId, TunLease lease) {
        // Owns the passed lease either way. On false it has already been shut down, so the caller
        // must not use it.
        boolean committed;
        synchronized (lock) {
            committed = leaseActive && leaseId == startId;
            if (committed) {
                TunLease previous = currentLease;
                // Closes the previous lease before publishing the new one, so at most one
                // published lease is open.
                if (previous != null) previous.shutdown();
                currentLease = lease;
                leasePlane = lease.owner;
            }
        }
        if (!committed) lease.shutdown();
        return committed;
    }

    /** Current lease generation, read under the lock so it cannot interleave with teardown. */
    public final boolean isCurrent(long startId) {
        synchronized (lock) {
            return leaseActive && leaseId == startId;
        }
    }

    /** A lease ended unexpectedly: restart the live generation it belonged to, nothing else. */
    public final void handleTunnelExit(final String reason, final long generation) {
        // Quick check first, then a second check under serviceInstanceLock, because the generation
        // can change between the two.
        if (!isCurrent(generation)) return;
        MihomoVpnService service = host.service;
        synchronized (MihomoVpnService.serviceInstanceLock) {
            if (service.getLeasePlane().isCurrent(generation)) {
                // Restarts using the service's own startGeneration, which has just been confirmed
                // as current.
                service.handleUnexpectedTunnelExit(service.startGeneration, reason);
            }
        }
    }

    /** Pushes the tun fd and waits for the in-plane handshake; timeouts map to false. */
    public final boolean awaitHandshake(TunLease lease) {
        try {
            MihomoVpnService service = host.service;
            int fd;
            // Reading tunPfd and pushing its fd both happen under tunPfdLock, so the push uses the
            // descriptor that was read.
            synchronized (service.tunPfdLock) {
                ParcelFileDescriptor pfd = service.tunPfd;
                if (pfd != null) {
                    fd = lease.push(pfd.getFd());
                } else {
                    fd = -1;
                }
            }
            // A push result of 0 or below, or no tunPfd (-1), reports false without waiting.
            if (fd > 0) {
                // Each ack carries the fd in its high bits and a status byte in its low bits;
                // -1 marks a closed lease and is put back for any other waiter.
                LinkedBlockingQueue acks = lease.queue;
                // One millisecond deadline taken from the monotonic clock. Every poll shares the
                // same 5000 ms budget: after 1200 ms spent on a foreign ack, the next poll waits
                // at most 3800 ms.
                long deadline = System.nanoTime() / 1000000L + pollTimeoutMs;
                long ack;
                do {
                    long remaining = deadline - System.nanoTime() / 1000000L;
                    if (remaining <= 0L) {
                        return false;
                    }
                    Long polled = (Long) acks.poll(remaining, TimeUnit.MILLISECONDS);
                    if (polled == null) {
                        return false;
                    }
                    ack = polled;
                    if (ack == -1L) {
                        acks.offer(Long.valueOf(-1L));
                        return false;
                    }
                } while ((int) (ack >>> 8) != fd);
                // Example: fd 37 with status 0 is 37 << 8 = 9472, which returns true. 9473 means
                // status 1, which returns false.
                if ((int) (ack & 0xffL) == 0) {
                    return true;
                }
            }
            return false;
        } catch (InterruptedException interrupted) {
            // InterruptedException is rethrown unchanged, without being wrapped.
            throw sneakyThrow(interrupted);
        }
    }

    /** Thread-safe teardown: close the lease, then run the cleanup of every queued task. */
    public final void shutdown() {
        synchronized (lock) {
            // Clearing leaseActive first makes isCurrent and commitLease reject every attempt that
            // is still in flight.
            leaseActive = false;
            TunLease lease = currentLease;
            if (lease != null) lease.shutdown();
            currentLease = null;
        }
        // shutdownNow interrupts the running task and returns the tasks that never started. Only
        // their ActionRunnable cleanups run here.
        for (Runnable r : executor.shutdownNow()) {
            if (r instanceof ActionRunnable) {
                try {
                    ((ActionRunnable) r).callback.invoke();
                } catch (Throwable error) {
                    // A failing cleanup is logged by class name, and the loop goes on with the
                    // rest.
                    logger.invoke("lease task cleanup failed: " + error.getClass().getSimpleName());
                }
            }
        }
    }

    /** Submits a cleanup-protected task; a rejected submission releases its context at once. */
    public final void submit(Function0 cleanup, Function0 task) {
        ActionRunnable runnable = new ActionRunnable(new ActionTask(task, this, cleanup, 4), cleanup);
        try {
            executor.execute(runnable);
        } catch (Exception rejected) {
            try {
                cleanup.invoke();
            } catch (Throwable ignored) {
                // Cleanup-only path after the task was already rejected.
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is erased, so the checked exception is thrown as-is.
        throw (T) thrown;
    }
}
