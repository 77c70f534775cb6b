// Stand-in for AndroidX core ActivityRecreator's posted lambdas (kind-selected).
package app.lifecycle;

public final class LifecycleTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public LifecycleTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    /**
     * run does nothing here, whereas the posted tasks it imitates act on their target when run.
     */
    @Override
    public void run() {
    }
}
