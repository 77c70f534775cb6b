package app.vpn;

import app.connection.ServiceContext;
import app.proxy.VpnHelpers;
import app.traffic.TrafficCallback;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通知区实时速度采集的共享状态：监控线程经本地控制器的 `/traffic` 流拉取 `{"up","down"}` 采样，
 * 回调给 [TrafficCallback]。代际计数 [#generation] 使停止后的旧线程不再登记请求。
 */
public final class TrafficMonitor {

    public final TrafficCallback callback;

    public volatile boolean running;

    public volatile java.lang.Thread thread;

    public volatile k4.j_2 activeCall;

    public final java.lang.Object lock;

    public final AtomicInteger generation;

    public volatile int activeGeneration;

    public TrafficMonitor(
            @org.jetbrains.annotations.NotNull
                            ServiceContext service,
            @org.jetbrains.annotations.NotNull
                            TrafficCallback callback) {
        this.callback = callback;
        this.lock = new java.lang.Object();
        // -1 means no core generation is monitored, and stopIfCurrent resets to it.
        this.activeGeneration = -1;
        this.generation = new AtomicInteger(0);
    }

    /** 复制证书固定客户端的全部配置，另设 5 秒超时后生成新客户端。 */
    public static g4.q_2 buildClientConfig(java.lang.String certFingerprint) {
        g4.q_2 pinned = VpnHelpers.createPinnedTlsConfig(certFingerprint);
        g4.p_2 builder = new g4.p_2();
        builder.a = pinned.Q;
        builder.b = pinned.R;
        x3.p_2.j(pinned.S, builder.c);
        x3.p_2.j(pinned.T, builder.d);
        builder.e = pinned.U;
        builder.f = pinned.V;
        builder.g = pinned.W;
        builder.h = pinned.X;
        builder.i = pinned.Y;
        builder.j = pinned.Z;
        builder.k = pinned.a0;
        builder.l = pinned.b0;
        builder.m = pinned.c0;
        builder.n = pinned.d0;
        builder.o = pinned.e0;
        builder.p = pinned.f0;
        builder.q = pinned.g0;
        builder.r = pinned.h0;
        builder.s = pinned.i0;
        builder.t = pinned.j0;
        builder.u = pinned.k0;
        builder.v = pinned.l0;
        builder.w = pinned.m0;
        builder.x = pinned.n0;
        builder.y = pinned.o0;
        builder.z = pinned.p0;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        L3.k_2.e("unit", timeUnit);
        // This second assignment to w replaces the value copied from the pinned client with a
        // 5-second timeout.
        builder.w = h4.b_2.b(5L, timeUnit);
        return new g4.q_2(builder);
    }

    /** 仅当调用者仍持有当前核心代际时停止它（传 null 则无条件停止）；停止动作与代际失效共用同一互斥窗口。 */
    public void stopIfCurrent(@org.jetbrains.annotations.Nullable java.lang.Integer targetGeneration) {
        k4.j_2 cancelCall;
        java.lang.Thread oldThread;
        synchronized (lock) {
            // A caller holding an older generation returns without effect, so a late stop cannot
            // end a newer monitor.
            if (targetGeneration != null && activeGeneration != targetGeneration) return;
            running = false;
            activeGeneration = -1;
            // The increment is what makes running pollers fail their serial checks and stop
            // registering calls.
            generation.incrementAndGet();
            // 先取消进行中的请求，再中断线程。
            cancelCall = activeCall;
            activeCall = null;
            oldThread = thread;
            thread = null;
        }
        // Cancel and interrupt run after the lock is released, so a poller clearing activeCall
        // under the lock is not held up by them.
        if (cancelCall != null) cancelCall.d();
        if (oldThread != null) oldThread.interrupt();
    }
}
