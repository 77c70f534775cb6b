package common;

import android.os.Handler;

import kotlin.jvm.functions.Function0;
import app.vpn.DelayedCall;
import env.TunLeaseHandle;

/**
 * Posts jobs to the main handler of its host.
 */
public final class Dispatcher {
    public final TunLeaseHandle host;

    public Dispatcher(TunLeaseHandle host) {
        this.host = host;
    }

    public final void post(Function0 job) {
        ((Handler) host.mainHandler).post(new DelayedCall(job, 1));
    }
}
