/*
 * Holds one recorded exit as a value: wall-clock time, ExitReason and whether it was the main
 * process. equals and hashCode cover all three fields.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ExitRecord {
    public final long timestampWallMs;
    public final ExitReason kind;
    public final boolean mainProcess;

    public ExitRecord(long j, ExitReason exitReason, boolean z) {
        // kind must be non-null; a null throws here, so equals and hashCode can use it directly.
        Intrinsics.checkNotNullParameter(exitReason, "kind");
        this.timestampWallMs = j;
        this.kind = exitReason;
        this.mainProcess = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExitRecord)) {
            return false;
        }
        ExitRecord other = (ExitRecord) obj;
        if (this.timestampWallMs != other.timestampWallMs) {
            return false;
        }
        if (this.kind != other.kind) {
            return false;
        }
        return this.mainProcess == other.mainProcess;
    }

    @Override
    public final int hashCode() {
        // The combining follows the usual multiply-by-31 pattern. For example, with kind fixed,
        // two records that differ only in mainProcess get hashes that differ by the Boolean hash
        // difference.
        int iHashCode = Long.hashCode(this.timestampWallMs) * 31;
        int iHashCode2 = (this.kind.hashCode() + iHashCode) * 31;
        return Boolean.hashCode(this.mainProcess) + iHashCode2;
    }

    @Override
    public final String toString() {
        return "AoExitRecord(timestampWallMs=" + this.timestampWallMs + ", kind=" + this.kind + ", mainProcess=" + this.mainProcess + ")";
    }
}
