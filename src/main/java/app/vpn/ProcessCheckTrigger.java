/*
 * One-shot callback that shares an AtomicBoolean. The first call queues a SessionStopTask with the
 * captured token, the control and the BridgeMarker argument on the host's executor, and later
 * calls only return Unit.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicBoolean;

import app.task.SerialExecutor;

public final class ProcessCheckTrigger implements Function1 {
        public final AtomicBoolean fired;
        public final AlwaysOnController controller;
        public final long token;
        public final Control control;

        public ProcessCheckTrigger(AtomicBoolean atomicBoolean, AlwaysOnController alwaysOnController, long token, Control control) {
            this.fired = atomicBoolean;
            this.controller = alwaysOnController;
            this.token = token;
            this.control = control;
        }

        @Override
        public final Object invoke(Object obj) {
            // The cast runs before the fired check, so an argument that is not a BridgeMarker
            // throws even after the trigger has fired.
            BridgeMarker outcome = (BridgeMarker) obj;

            if (this.fired.compareAndSet(false, true)) {
                AlwaysOnController alwaysOnController = this.controller;
                ((SerialExecutor) alwaysOnController.host.executor).execute(new SessionStopTask(alwaysOnController, this.token, this.control, outcome));
            }
            return Unit.INSTANCE;
        }
    }
