/*
 * One-shot callback. The first call among all triggers that share the AtomicBoolean queues a
 * CloseSessionTask for the token on the host's executor, passing the argument's text or null.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicBoolean;

import app.task.SerialExecutor;

public final class OnceTrigger implements Function1 {
        public final AtomicBoolean fired;
        public final AlwaysOnController controller;
        public final long token;

        public OnceTrigger(AtomicBoolean atomicBoolean, AlwaysOnController alwaysOnController, long token) {
            this.fired = atomicBoolean;
            this.controller = alwaysOnController;
            this.token = token;
        }

        @Override
        public final Object invoke(Object obj) {
            // compareAndSet lets exactly one caller win, even when several threads call at once,
            // and every later call only returns Unit.
            if (this.fired.compareAndSet(false, true)) {
                AlwaysOnController alwaysOnController = this.controller;
                ((SerialExecutor) alwaysOnController.host.executor).execute(new CloseSessionTask(0, this.token, alwaysOnController, obj == null ? null : obj.toString()));
            }
            return Unit.INSTANCE;
        }
    }
