// Stand-in for an androidx.core ActivityRecreator runnable (app.vpn.ActivityRecreateTask mode 3).
package app.lifecycle;

public final class LifecycleTask implements Runnable {
    public LifecycleTask(Object callbacks, int kind, Object token) {
    }

    @Override
    public void run() {
    }
}
