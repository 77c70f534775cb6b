package app.vpn;

import android.os.SystemClock;

/**
 * Function reference to SystemClock.elapsedRealtime(). a() returns milliseconds since boot, boxed
 * as a Long.
 */
public final class ElapsedRealtimeClock extends L3.i implements K3.a_2 {
    public static final ElapsedRealtimeClock ELAPSED_REALTIME =
            new ElapsedRealtimeClock(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    public ElapsedRealtimeClock(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object a() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
