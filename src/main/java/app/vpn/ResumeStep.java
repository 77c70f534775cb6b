/*
 * Describes a next step as a required RetryState kind plus an optional StartFailure, ResumeReason,
 * due time and StopReason. The constructor's mask can null any optional field whatever argument
 * was passed. equals and hashCode compare and combine all five fields by value, treating null as
 * equal to null and hashing it as 0.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ResumeStep {

    public final RetryState kind;
    public final StartFailure needs;
    public final ResumeReason origin;
    public final Long resumeDueAt;
    public final StopReason remind;

    public ResumeStep(RetryState phaseState, StartFailure startFailure, ResumeReason resumeReason, Long resumeDueAt, StopReason stopReason, int mask) {
        // kind is the only field checked for null, and a null kind throws before any field is set.
        Intrinsics.checkNotNullParameter(phaseState, "kind");
        // Bits 2, 4, 8 and 16 null needs, origin, resumeDueAt and remind; no bit touches kind. For
        // example, mask 6 nulls needs and origin and keeps resumeDueAt and remind as passed.
        startFailure = (mask & 2) != 0 ? null : startFailure;
        resumeReason = (mask & 4) != 0 ? null : resumeReason;
        resumeDueAt = (mask & 8) != 0 ? null : resumeDueAt;
        stopReason = (mask & 16) != 0 ? null : stopReason;
        this.kind = phaseState;
        this.needs = startFailure;
        this.origin = resumeReason;
        this.resumeDueAt = resumeDueAt;
        this.remind = stopReason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ResumeStep)) {
                return false;
            }
            ResumeStep aoNext = (ResumeStep) obj;
            if (this.kind != aoNext.kind) {
                return false;
            }
            if (this.needs != aoNext.needs) {
                return false;
            }
            if (this.origin != aoNext.origin) {
                return false;
            }
            // resumeDueAt is a boxed Long, so it is compared by value, not by reference.
            if (!Intrinsics.areEqual(this.resumeDueAt, aoNext.resumeDueAt)) {
                return false;
            }
            if (this.remind != aoNext.remind) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = this.kind.hashCode() * 31;
        StartFailure startFailure = this.needs;
        int iHashCode = (i + (startFailure == null ? 0 : startFailure.hashCode())) * 31;
        ResumeReason resumeReason = this.origin;
        int iHashCode2 = (iHashCode + (resumeReason == null ? 0 : resumeReason.hashCode())) * 31;
        Long l = this.resumeDueAt;
        int iHashCode3 = (iHashCode2 + (l == null ? 0 : l.hashCode())) * 31;
        StopReason stopReason = this.remind;
        return iHashCode3 + (stopReason != null ? stopReason.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "AoNext(kind=" + this.kind + ", needs=" + this.needs + ", origin=" + this.origin + ", resumeDueAt=" + this.resumeDueAt + ", remind=" + this.remind + ')';
    }
}
