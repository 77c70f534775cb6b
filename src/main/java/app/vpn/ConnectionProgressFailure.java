/*
 * Immutable record of an attempt that ended badly. applyProgressUpdate builds one for FAILED or
 * INTERRUPTED outcomes, and advanceEngineGeneration keeps it across generations only when the
 * outcome is FAILED.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionProgressFailure {
    public final ConnectionProgressOwner owner;
    public final ConnectionPhase phase;
    /**
     * Null unless the update carried one of the accepted reason codes.
     */
    public final String reasonCode;
    public final TaskState outcome;

    public ConnectionProgressFailure(ConnectionProgressOwner connectionProgressOwner, ConnectionPhase connectionPhase, String str, TaskState taskState) {
        this.owner = connectionProgressOwner;
        this.phase = connectionPhase;
        this.reasonCode = str;
        this.outcome = taskState;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionProgressFailure)) {
            return false;
        }
        ConnectionProgressFailure connectionProgressFailure = (ConnectionProgressFailure) obj;
        return Intrinsics.areEqual(this.owner, connectionProgressFailure.owner) && this.phase == connectionProgressFailure.phase && Intrinsics.areEqual(this.reasonCode, connectionProgressFailure.reasonCode) && this.outcome == connectionProgressFailure.outcome;
    }

    @Override
    public final int hashCode() {
        // owner and outcome are used without null checks, while phase and reasonCode count as 0
        // when null.
        int iHashCode = this.owner.hashCode() * 31;
        ConnectionPhase connectionPhase = this.phase;
        int iHashCode2 = (iHashCode + (connectionPhase == null ? 0 : connectionPhase.hashCode())) * 31;
        String str = this.reasonCode;
        return this.outcome.hashCode() + ((iHashCode2 + (str != null ? str.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "ConnectionProgressFailure(owner=" + this.owner + ", phase=" + this.phase + ", reasonCode=" + this.reasonCode + ", outcome=" + this.outcome + ")";
    }
}
