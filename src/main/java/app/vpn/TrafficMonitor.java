/*
 * Shared state for sampling live traffic speed from the local controller. A poller thread reads
 * samples and passes each up/down pair to callback. stopIfCurrent invalidates the running poller
 * by bumping generation under lock and then cancels its call and interrupts its thread. A poller
 * registers its call under the same lock only while its generation still matches, so a stop cannot
 * miss a call that is just starting.
 */
package app.vpn;

import app.proxy.VpnHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 通知区实时速度采集的共享状态：监控线程经本地控制器的 `/traffic` 流拉取 `{"up","down"}` 采样，
 * 回调给 [callback]。代际计数 [#generation] 使停止后的旧线程不再登记请求。
 */
public final class TrafficMonitor {

    public final Function2<Long, Long, Unit> callback;

    public volatile boolean running;

    public volatile java.lang.Thread thread;

    public volatile okhttp3.Call activeCall;

    public final java.lang.Object lock;

    public final AtomicInteger generation;

    /**
     * -1 means no generation is active; stopIfCurrent resets it to -1.
     */
    public volatile int activeGeneration;

    public TrafficMonitor(
            @org.jetbrains.annotations.NotNull
                            android.content.Context service,
            @org.jetbrains.annotations.NotNull
                            Function2<Long, Long, Unit> callback) {
        this.callback = callback;
        this.lock = new java.lang.Object();
        this.activeGeneration = -1;
        this.generation = new AtomicInteger(0);
    }

    /** 复制证书固定客户端的全部配置，另设 5 秒超时后生成新客户端。 */
    public static okhttp3.OkHttpClient buildClientConfig(java.lang.String certFingerprint) {
        okhttp3.OkHttpClient pinned = VpnHelpers.pinnedClient(certFingerprint);
        okhttp3.OkHttpClient.Builder builder = pinned.newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // The 5-second read timeout replaces the one copied from the pinned client.
        builder.readTimeout(5L, timeUnit);
        // The result keeps the pinned client's settings and changes only the read timeout.
        return builder.build();
    }

    /** 仅当调用者仍持有当前核心代际时停止它（传 null 则无条件停止）；停止动作与代际失效共用同一互斥窗口。 */
    public void stopIfCurrent(@org.jetbrains.annotations.Nullable java.lang.Integer targetGeneration) {
        okhttp3.Call cancelCall;
        java.lang.Thread oldThread;
        synchronized (lock) {
            // With a non-null target, a stale caller whose generation is no longer active leaves
            // the current monitor running.
            if (targetGeneration != null && activeGeneration != targetGeneration) return;
            running = false;
            activeGeneration = -1;
            // Bumping the counter makes any poller holding the old serial fail its generation
            // check and stop.
            generation.incrementAndGet();
            // 先取消进行中的请求，再中断线程。
            cancelCall = activeCall;
            activeCall = null;
            oldThread = thread;
            thread = null;
        }
        // Cancel and interrupt happen after the lock is released, so the poller's finally block,
        // which takes the same lock, is not blocked meanwhile.
        if (cancelCall != null) cancelCall.cancel();
        if (oldThread != null) oldThread.interrupt();
    }
}
