/*
 * Immutable description of one VPN phase with an optional note, copy text, lockdown line and
 * button set. The constructor's bit mask chooses which of these keep the given values and which
 * become null or empty. Equality and hashing cover all five fields.
 */
package app.vpn;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class AoPresentation {
    public final Set buttons;
    public final String copy;
    public final String lockdownLine;
    public final String note;
    public final VpnPhase phase;

    /**
     * defaults is a bit mask. Bit 2 makes note null; otherwise note is a fixed string. Bit 4 nulls
     * copy, bit 8 nulls lockdownLine, and bit 16 replaces buttons with SetsKt.emptySet(). Example: defaults
     * 6 nulls note and copy and keeps lockdownLine and buttons.
     */
    public AoPresentation(VpnPhase vpnPhase, String copy, String lockdownLine, Set buttonSet, int defaults) {
        // The buttons are chosen before the phase check, so with bit 16 set the buttonSet argument
        // is ignored entirely.
        Set buttons = (defaults & 16) != 0 ? SetsKt.emptySet() : buttonSet;
        // A null phase throws here. The other string arguments may be null.
        Intrinsics.checkNotNullParameter(vpnPhase, "phase");
        this.phase = vpnPhase;
        this.note = (defaults & 2) == 0 ? "45" : null;
        this.copy = (defaults & 4) == 0 ? copy : null;
        this.lockdownLine = (defaults & 8) == 0 ? lockdownLine : null;
        this.buttons = buttons;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AoPresentation)) {
            return false;
        }
        AoPresentation aoPresentation = (AoPresentation) obj;
        // Phase is an enum, so it is compared by identity. The note, copy, lockdown line and
        // button set are compared null-safely with equals, and buttons uses Set equality, so
        // element order does not matter.
        if (this.phase != aoPresentation.phase || !Intrinsics.areEqual(this.note, aoPresentation.note) || !Intrinsics.areEqual(this.copy, aoPresentation.copy) || !Intrinsics.areEqual(this.lockdownLine, aoPresentation.lockdownLine) || !Intrinsics.areEqual(this.buttons, aoPresentation.buttons)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain over phase, note, copy, lockdownLine and then buttons. Each
        // null string contributes 0.
        int result = this.phase.hashCode() * 31;
        String noteValue = this.note;
        int withNote = (result + (noteValue == null ? 0 : noteValue.hashCode())) * 31;
        String copyValue = this.copy;
        int withCopy = (withNote + (copyValue == null ? 0 : copyValue.hashCode())) * 31;
        String lockdownValue = this.lockdownLine;
        return this.buttons.hashCode() + ((withCopy + (lockdownValue != null ? lockdownValue.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "AoPresentation(phase=" + this.phase + ", note=" + this.note + ", copy=" + this.copy + ", lockdownLine=" + this.lockdownLine + ", buttons=" + this.buttons + ")";
    }
}
