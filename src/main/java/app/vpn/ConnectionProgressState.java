/*
 * Immutable value record of connection progress for one engine generation: intent revision,
 * optional lease, the current attempt snapshot, the last failure and whether a retry is pending.
 * The masked constructor builds a fresh state with no lease, no attempt and waitingRetry false.
 * copy$default derives a new state that always keeps engineGeneration, so changing the generation
 * needs a constructor rather than a copy.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionProgressState {
    public final long engineGeneration;
    public final long intentRevision;
    public final ConnectionProgressLease lease;
    public final ConnectionProgressSnapshot attempt;
    public final ConnectionProgressFailure lastFailure;
    public final boolean waitingRetry;

    // Bits set in mask replace the corresponding arguments with their defaults.
    public ConnectionProgressState(
            long engineGeneration, long intentRevision, ConnectionProgressFailure lastFailure, int mask) {
        // Bit 1 makes engineGeneration -1, bit 2 makes intentRevision 0 and bit 16 makes
        // lastFailure null; lease and attempt are null whatever the mask. For example, mask 3
        // yields generation -1 and revision 0 and keeps the given lastFailure, while mask 19
        // yields -1, 0 and null.
        this(
                (mask & 1) != 0 ? -1L : engineGeneration,
                (mask & 2) != 0 ? 0L : intentRevision,
                null,
                null,
                (mask & 16) != 0 ? null : lastFailure, false);
    }

    public ConnectionProgressState(
            long engineGeneration,
            long intentRevision,
            ConnectionProgressLease lease,
            ConnectionProgressSnapshot attempt,
            ConnectionProgressFailure lastFailure,
            boolean waitingRetry) {
        this.engineGeneration = engineGeneration;
        this.intentRevision = intentRevision;
        this.lease = lease;
        this.attempt = attempt;
        this.lastFailure = lastFailure;
        this.waitingRetry = waitingRetry;
    }

    public static ConnectionProgressState copy$default(
            ConnectionProgressState connectionProgressState,
            long intentRevision,
            ConnectionProgressLease connectionProgressLease,
            ConnectionProgressSnapshot connectionProgressSnapshot,
            ConnectionProgressFailure connectionProgressFailure,
            boolean waitingRetry, int mask) {
        // A set bit keeps the source's field: 2 intentRevision, 4 lease, 8 attempt, 16
        // lastFailure, 32 waitingRetry. Mask 58 keeps everything except lease, so only the lease
        // argument is applied; mask 0 takes every argument.
        return new ConnectionProgressState(
                connectionProgressState.engineGeneration,
                (mask & 2) != 0 ? connectionProgressState.intentRevision : intentRevision,
                (mask & 4) != 0 ? connectionProgressState.lease : connectionProgressLease,
                (mask & 8) != 0 ? connectionProgressState.attempt :
                        connectionProgressSnapshot,
                (mask & 16) != 0 ? connectionProgressState.lastFailure :
                        connectionProgressFailure,
                (mask & 32) != 0 ? connectionProgressState.waitingRetry : waitingRetry);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectionProgressState)) {
            return false;
        }

        ConnectionProgressState state = (ConnectionProgressState) other;
        if (this.engineGeneration != state.engineGeneration) {
            return false;
        }
        if (this.intentRevision != state.intentRevision) {
            return false;
        }
        // lease, attempt and lastFailure may be null and are compared with null-safe equals, so
        // two states without an attempt match on that field.
        if (!Intrinsics.areEqual(this.lease, state.lease)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attempt, state.attempt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastFailure, state.lastFailure)) {
            return false;
        } else {
            return this.waitingRetry == state.waitingRetry;
        }
    }

    @Override
    public final int hashCode() {
        int generationHash = Long.hashCode(this.engineGeneration) * 31;
        int revisionHash = TextUtil.hashCombineInt(Long.hashCode(this.intentRevision), generationHash, 31);
        // Every reference field is null-checked here, so a state with no lease, attempt or failure
        // hashes without error.
        int leaseHash = (revisionHash + (this.lease == null ? 0 : this.lease.hashCode())) * 31;
        int attemptHash = (leaseHash + (this.attempt == null ? 0 : this.attempt.hashCode())) * 31;
        int failureHash = (attemptHash + (this.lastFailure != null ? this.lastFailure.hashCode() : 0)) * 31;
        return Boolean.hashCode(this.waitingRetry) + failureHash;
    }

    @Override
    public final String toString() {
        return "ConnectionProgressState(engineGeneration=" + this.engineGeneration + ", intentRevision=" + this.intentRevision + ", lease=" + this.lease + ", attempt=" + this.attempt + ", lastFailure=" + this.lastFailure + ", waitingRetry=" + this.waitingRetry + ")";
    }
}
