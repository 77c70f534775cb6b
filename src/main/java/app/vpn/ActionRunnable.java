package app.vpn;

/**
 * run() calls task.invoke() only; callback is stored but never invoked here.
 */
public final class ActionRunnable implements Runnable {
        public final ActionTask task;
        public final kotlin.jvm.functions.Function0 callback;

        public ActionRunnable(ActionTask actionTask, kotlin.jvm.functions.Function0 callback) {
            this.task = actionTask;
            this.callback = callback;
        }

        @Override // java.lang.Runnable
        public final void run() {
            this.task.invoke();
        }
    }
