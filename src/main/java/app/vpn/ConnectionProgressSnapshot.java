/*
 * Immutable value record of one connection attempt's progress: who owns it, its event sequence,
 * origin, current phase, outcome, reason code and four millisecond timestamps. copy$default
 * derives a new snapshot from an existing one. It always takes eventSeq from its argument and
 * always carries owner, origin, startedAtMs and visibleUntilMs over unchanged. equals, hashCode
 * and toString cover all ten fields, so two snapshots are equal only when every field matches.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionProgressSnapshot {
    public final ConnectionProgressOwner owner;
    public final long eventSeq;
    public final ReconnectMode origin;
    public final ConnectionPhase phase;
    public final TaskState outcome;
    public final String reasonCode;
    public final long startedAtMs;
    public final long phaseStartedAtMs;
    public final long updatedAtMs;
    public final long visibleUntilMs;

    public ConnectionProgressSnapshot(
            ConnectionProgressOwner owner,
            long eventSeq,
            ReconnectMode origin,
            ConnectionPhase phase,
            TaskState outcome,
            String reasonCode,
            long startedAtMs,
            long phaseStartedAtMs,
            long updatedAtMs,
            long visibleUntilMs) {
        this.owner = owner;
        this.eventSeq = eventSeq;
        this.origin = origin;
        this.phase = phase;
        this.outcome = outcome;
        this.reasonCode = reasonCode;
        this.startedAtMs = startedAtMs;
        this.phaseStartedAtMs = phaseStartedAtMs;
        this.updatedAtMs = updatedAtMs;
        this.visibleUntilMs = visibleUntilMs;
    }

    // Bits set in mask keep the source's value instead of the given argument.
    public static ConnectionProgressSnapshot copy$default(
            ConnectionProgressSnapshot source,
            long eventSeq,
            ConnectionPhase phase,
            TaskState outcome,
            String reasonCode,
            long phaseStartedAtMs,
            long updatedAtMs,
            int mask) {
        // Each mask bit is 1 shifted by the field's position in the ten-argument constructor: 8
        // phase, 16 outcome, 32 reasonCode, 128 phaseStartedAtMs, 256 updatedAtMs. For example,
        // mask 24 keeps the source's phase and outcome, while reasonCode, phaseStartedAtMs and
        // updatedAtMs come from the arguments; eventSeq has no bit and is always replaced.
        ConnectionProgressOwner owner = source.owner;
        ReconnectMode origin = source.origin;
        ConnectionPhase newPhase = (mask & 8) != 0 ? source.phase : phase;
        TaskState newOutcome = (mask & 16) != 0 ? source.outcome : outcome;
        String newReasonCode = (mask & 32) != 0 ? source.reasonCode : reasonCode;
        long startedAtMs = source.startedAtMs;
        long newPhaseStartedAtMs = (mask & 128) != 0 ? source.phaseStartedAtMs : phaseStartedAtMs;
        long newUpdatedAtMs = (mask & 256) != 0 ? source.updatedAtMs : updatedAtMs;
        long visibleUntilMs = source.visibleUntilMs;
        // Argument order must match the constructor's, since eventSeq and the timestamps are all
        // longs and a swap would still compile.
        return new ConnectionProgressSnapshot(
                owner, eventSeq, origin, newPhase, newOutcome,
                newReasonCode, startedAtMs, newPhaseStartedAtMs, newUpdatedAtMs, visibleUntilMs);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectionProgressSnapshot)) {
            return false;
        }
        ConnectionProgressSnapshot connectionProgressSnapshot = (ConnectionProgressSnapshot) other;
        // owner and reasonCode use null-safe equals through Intrinsics.areEqual, while origin,
        // phase and outcome are compared by reference.
        if (!Intrinsics.areEqual(this.owner, connectionProgressSnapshot.owner)) {
            return false;
        }
        if (this.eventSeq != connectionProgressSnapshot.eventSeq) {
            return false;
        }
        if (this.origin != connectionProgressSnapshot.origin) {
            return false;
        }
        if (this.phase != connectionProgressSnapshot.phase) {
            return false;
        }
        if (this.outcome != connectionProgressSnapshot.outcome) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reasonCode, connectionProgressSnapshot.reasonCode)) {
            return false;
        }
        if (this.startedAtMs != connectionProgressSnapshot.startedAtMs) {
            return false;
        }
        if (this.phaseStartedAtMs != connectionProgressSnapshot.phaseStartedAtMs) {
            return false;
        }
        if (this.updatedAtMs != connectionProgressSnapshot.updatedAtMs) {
            return false;
        }
        return this.visibleUntilMs == connectionProgressSnapshot.visibleUntilMs;
    }

    @Override
    public final int hashCode() {
        // owner, origin and outcome are dereferenced without a null check, so hashCode throws
        // NullPointerException if any of them is null; phase and reasonCode contribute 0 when
        // null. Each step adds the next field's hash and multiplies the running total by 31, with
        // the long fields folded in through TextUtil.hashCombineInt; visibleUntilMs is added last,
        // without a final multiply.
        int ownerHash = this.owner.hashCode() * 31;
        int eventSeqHash = TextUtil.hashCombineInt(Long.hashCode(this.eventSeq), ownerHash, 31);
        int originHash = (this.origin.hashCode() + eventSeqHash) * 31;
        int phaseHash = (originHash + (this.phase == null ? 0 : this.phase.hashCode())) * 31;
        int outcomeHash = (this.outcome.hashCode() + phaseHash) * 31;
        int reasonHash = (outcomeHash + (this.reasonCode != null ? this.reasonCode.hashCode() : 0)) * 31;
        int startedHash = TextUtil.hashCombineInt(Long.hashCode(this.startedAtMs), reasonHash, 31);
        int phaseStartedHash = TextUtil.hashCombineInt(Long.hashCode(this.phaseStartedAtMs), startedHash, 31);
        int updatedHash = TextUtil.hashCombineInt(Long.hashCode(this.updatedAtMs), phaseStartedHash, 31);
        return Long.hashCode(this.visibleUntilMs) + updatedHash;
    }

    @Override
    public final String toString() {
        return "ConnectionProgressSnapshot(owner=" +
                this.owner + ", eventSeq=" + this.eventSeq + ", origin=" + this.origin +
                ", phase=" + this.phase + ", outcome=" + this.outcome +
                ", reasonCode=" + this.reasonCode + ", startedAtMs=" +
                this.startedAtMs + ", phaseStartedAtMs=" +
                this.phaseStartedAtMs + ", updatedAtMs=" +
                this.updatedAtMs + ", visibleUntilMs=" +
                this.visibleUntilMs + ")";
    }
}
