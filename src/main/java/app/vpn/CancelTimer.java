/*
 * Action that carries a single non-null TimerKind. Equality, hash and text form depend only on
 * that kind.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class CancelTimer extends Action {
    public final TimerKind timer;

    /**
     * A null timer kind throws.
     */
    public CancelTimer(TimerKind timerKind) {
        Intrinsics.checkNotNullParameter(timerKind, "timer");
        this.timer = timerKind;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CancelTimer)) {
            return false;
        }
        CancelTimer cancelTimer = (CancelTimer) obj;
        return this.timer == cancelTimer.timer;
    }

    @Override
    public final int hashCode() {
        return this.timer.hashCode();
    }

    @Override
    public final String toString() {
        return "CancelTimer(timer=" + this.timer + ")";
    }
}
