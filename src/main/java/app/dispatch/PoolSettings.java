/*
 * Holds thread pool settings fixed at construction: maxThreads is processors minus two but never
 * below four, so 8 cores give 6 and 4 cores give 4, while minThreads is 4.
 */
package app.dispatch;

import B.y_2;

import kotlin.jvm.internal.Intrinsics;

public final class PoolSettings {
    public final y_2 threadConfig;
    public final int maxThreads;
    public final int minThreads;
    public final int priority;
    public final int keepAliveSeconds;

    public PoolSettings(final y_2 threadConfig) {
        Intrinsics.checkNotNullParameter(threadConfig, "threadConfig");
        this.threadConfig = threadConfig;
        this.maxThreads = Math.max(4, Runtime.getRuntime().availableProcessors() - 2);
        this.minThreads = 4;
        this.priority = -3;
        this.keepAliveSeconds = -1;
    }
}
