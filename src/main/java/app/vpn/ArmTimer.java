/*
 * An immutable Action that carries three values: which timer to arm, a delay in milliseconds and a
 * token. Equality, hashing and the text form all compare or print exactly these three fields, so
 * two ArmTimer objects built from the same values are interchangeable.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ArmTimer extends Action {
    public final TimerKind timer;
    public final long delayMs;
    public final long token;

    public ArmTimer(TimerKind timerKind, long delayMs, long token) {
        // A null timer throws here, naming the parameter "timer", before any field is assigned.
        Intrinsics.checkNotNullParameter(timerKind, "timer");
        this.timer = timerKind;
        this.delayMs = delayMs;
        this.token = token;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArmTimer)) {
            return false;
        }
        ArmTimer armTimer = (ArmTimer) obj;
        if (this.timer != armTimer.timer) {
            return false;
        }
        if (this.delayMs != armTimer.delayMs) {
            return false;
        }
        if (this.token != armTimer.token) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the timer's hash times 31 and passes it with delayMs to
        // TextUtil.hashCombineLong, then adds Long.hashCode(token). Because every input here also
        // takes part in equals, equal objects hash alike.
        return Long.hashCode(this.token) + TextUtil.hashCombineLong(this.delayMs, this.timer.hashCode() * 31, 31);
    }

    @Override
    public String toString() {
        TimerKind timerKind = this.timer;
        long delay = this.delayMs;
        long tokenValue = this.token;
        StringBuilder sb = new StringBuilder("ArmTimer(timer=");
        sb.append(timerKind);
        sb.append(", delayMs=");
        sb.append(delay);
        sb.append(", token=");
        sb.append(tokenValue);
        sb.append(")");
        return sb.toString();
    }
}
