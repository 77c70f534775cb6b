/*
 * Owns the tunnel socket, the per-query handler and the thread pools used for system DNS
 * exchanges, and tracks each open SocketExchange in exchanges. close runs once: it closes the
 * tunnel, finishes every tracked exchange, then shuts down all three pools.
 */
package app.vpn;

import threads.LabeledThreadFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SystemDnsResolver implements AutoCloseable {
    public final LocalSocketWrapper tunnel;
    public final Function2<byte[], SocketExchange, Unit> queryHandler;
    public final AtomicBoolean closed = new AtomicBoolean();
    public final Semaphore inFlight;
    public final ConcurrentHashMap.KeySetView exchanges;
    public final ThreadPoolExecutor queryExecutor;
    public final ThreadPoolExecutor resultExecutor;
    public final ScheduledThreadPoolExecutor timeoutScheduler;
    public final SystemDnsResolverExecutor executor;

    public SystemDnsResolver(LocalSocketWrapper tunnel, Function2<byte[], SocketExchange, Unit> queryHandler) {
        this.tunnel = tunnel;
        this.queryHandler = queryHandler;
        // 24 permits cap the exchanges in flight; each SocketExchange returns one when it
        // finishes.
        inFlight = new Semaphore(24);
        exchanges = ConcurrentHashMap.newKeySet();
        // The queues are bounded: 8 query threads with 16 queued tasks, and 2 result threads with
        // 48. Under the default policy, a full queue makes execute throw
        // RejectedExecutionException.
        queryExecutor = new ThreadPoolExecutor(8, 8, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(16), new LabeledThreadFactory("System DNS query", 1));
        resultExecutor = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(48), new LabeledThreadFactory("System DNS result", 1));
        ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(1));
        // Cancelled timeouts leave the scheduler's queue at once instead of waiting out their
        // delay.
        scheduler.setRemoveOnCancelPolicy(true);
        timeoutScheduler = scheduler;
        executor = new SystemDnsResolverExecutor(0, this);
    }

    @Override
    public final void close() {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        try {
            tunnel.close();
        } catch (Exception ignored) {
        }
        // Each closeSocket removes its exchange from this set; the concurrent key set tolerates
        // that during iteration.
        for (SocketExchange exchange : (ConcurrentHashMap.KeySetView<SocketExchange, ?>) exchanges) {
            exchange.closeSocket();
        }
        queryExecutor.shutdownNow();
        resultExecutor.shutdownNow();
        timeoutScheduler.shutdownNow();
    }
}
