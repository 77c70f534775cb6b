// Stand-in for an androidx.core ActivityRecreator runnable that unregisters the lifecycle callbacks
// (app.vpn.ActivityRecreateTask mode 3).
package app.callbacks;

import android.app.Application;

public final class CallbackTask implements Runnable {
    public final Application application;
    public final Application.ActivityLifecycleCallbacks callbacks;

    public CallbackTask(Application application, int kind, Application.ActivityLifecycleCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
