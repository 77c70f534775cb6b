/*
 * Executor whose target is picked by an integer kind chosen at construction. The payload object
 * must be the type that kind expects.
 */
package app.vpn;

import camera.focus.ThreadGuard;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * 按 [#kind] 分派的执行器：0 把任务交给 [SystemDnsResolver] 的结果执行器并忽略拒绝；
 * 其余情况把任务包装后交给 [ThreadGuard] 的执行器。
 */
public final class RoutingExecutor implements Executor {

    public final int kind;

    public final java.lang.Object payload;

    public RoutingExecutor(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void execute(java.lang.Runnable command) {
        switch (kind) {
            case 0: {
                // The cast fails with ClassCastException if kind is 0 but payload is not a
                // SystemDnsResolver.
                app.vpn.SystemDnsResolver r = (app.vpn.SystemDnsResolver) payload;
                try {
                    r.resultExecutor.execute(command);
                } catch (RejectedExecutionException e) {
                    // 被拒绝的任务直接丢弃。
                }
                return;
            }
            // Covers every kind other than 0. Here a RejectedExecutionException is not caught and
            // reaches the caller.
            default: {
                ThreadGuard pool = (ThreadGuard) payload;
                // Each command is wrapped in a DispatchRunnable together with the pool and the
                // value 14, rather than being submitted as it is.
                pool.executor.execute(new app.vpn.DispatchRunnable(pool, 14, command));
                return;
            }
        }
    }
}
