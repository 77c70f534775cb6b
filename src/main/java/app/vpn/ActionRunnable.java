package app.vpn;

/**
 * run() calls task.a() only; callback is stored but never invoked here.
 */
public final class ActionRunnable implements Runnable {
        public final ActionTask task;
        public final K3.a_2 callback;

        public ActionRunnable(ActionTask actionTask, K3.a_2 callback) {
            this.task = actionTask;
            this.callback = callback;
        }

        @Override // java.lang.Runnable
        public final void run() {
            this.task.a();
        }
    }
