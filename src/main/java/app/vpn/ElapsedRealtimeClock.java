package app.vpn;

import android.os.SystemClock;

/**
 * Function reference to SystemClock.elapsedRealtime(). read() returns milliseconds since boot, boxed
 * as a Long.
 */
public final class ElapsedRealtimeClock extends kotlin.jvm.internal.FunctionReferenceImpl {
    public static final ElapsedRealtimeClock ELAPSED_REALTIME =
            new ElapsedRealtimeClock(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    public ElapsedRealtimeClock(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    public final Object read() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
