/*
 * Pairs a non-null ControlAction with a numeric id as a value object. The control is compared by
 * reference, so equality needs the same control instance and the same id.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class SuspectCause {

    public final ControlAction control;
    public final long id;

    public SuspectCause(ControlAction control, long id) {
        // Rejecting a null control here is what lets hashCode call control.hashCode without a
        // check.
        Intrinsics.checkNotNullParameter(control, "control");
        this.control = control;
        this.id = id;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SuspectCause)) {
            return false;
        }
        SuspectCause o = (SuspectCause) other;
        if (this.control != o.control) {
            return false;
        }
        return this.id == o.id;
    }

    @Override
    public final int hashCode() {
        int result = this.control.hashCode();
        return Long.hashCode(this.id) + (result * 31);
    }

    @Override
    public final String toString() {
        return "AoSuspectCause(control=" + this.control + ", id=" + this.id + ")";
    }
}
