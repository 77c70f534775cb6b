package common;

import kotlin.jvm.functions.Function0;
import app.vpn.DelayedCall;
import env.AlwaysOnHost;

/**
 * Posts jobs to the main handler of its host.
 */
public final class Dispatcher {
    public final AlwaysOnHost host;

    public Dispatcher(AlwaysOnHost host) {
        this.host = host;
    }

    public final void post(Function0 job) {
        host.mainHandler.post(new DelayedCall(job, 1));
    }
}
