/*
 * Immutable event pairing a timer kind with a token. Equality and hashing use both fields, so two
 * firings of the same kind with different tokens are distinct values.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

/** 定时器触发事件：携带定时器类型与 token。 */
public final class TimerFired extends StateBase {
    public final TimerKind timer;
    public final long token;

    public TimerFired(TimerKind timer, long token) {
        // Passes the constant 4 to StateBase before the fields are set.
        super(4);
        // A null kind is rejected, so equals and hashCode can use it without null checks.
        Intrinsics.checkNotNullParameter(timer, "timer");
        this.timer = timer;
        this.token = token;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimerFired)) {
            return false;
        }
        TimerFired other = (TimerFired) obj;
        if (this.timer != other.timer) {
            return false;
        }
        return this.token == other.token;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: e.g. equal kind and token always give equal hashes.
        int result = this.timer.hashCode() * 31;
        return Long.hashCode(this.token) + result;
    }

    @Override
    public final String toString() {
        return "TimerFired(timer=" + this.timer + ", token=" + this.token + ")";
    }
}
