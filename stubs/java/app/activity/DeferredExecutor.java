// Stand-in for an AndroidX activity deferred executor.
package app.activity;

public class DeferredExecutor {
    public Runnable pendingRunnable;
}
