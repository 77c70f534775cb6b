/*
 * Value recording that a handoff was acknowledged, with its invocation id, aoRev and an optional
 * failure code. equals compares just these three, and toString prints the same fixed fields that
 * the hash folds in.
 */
package app.vpn;

public final class HandoffAck extends StateBase {
    public final long invocationId;
    public final long aoRev;
    public final VpnErrorCode failure;

    public HandoffAck(long j, long j2, VpnErrorCode vpnErrorCode) {
        super(2);
        this.invocationId = j;
        this.aoRev = j2;
        this.failure = vpnErrorCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HandoffAck)) {
            return false;
        }
        HandoffAck handoffAck = (HandoffAck) obj;
        return this.invocationId == handoffAck.invocationId && this.aoRev == handoffAck.aoRev && this.failure == handoffAck.failure;
    }

    @Override
    public final int hashCode() {
        // engineGeneration is always 0 and normalOpInFlight always false here
        int iHashCombineBoolean = TextUtil.hashCombineBoolean(TextUtil.hashCombineLong(0L, TextUtil.hashCombineLong(this.aoRev, Long.hashCode(this.invocationId) * 31, 31), 31), 961, false);
        // failure is optional and adds 0 to the hash when null.
        VpnErrorCode failure = this.failure;
        return iHashCombineBoolean + (failure == null ? 0 : failure.hashCode());
    }

    @Override
    public final String toString() {
        return "HandoffAck(invocationId=" + this.invocationId + ", aoRev=" + this.aoRev + ", engineGeneration=0, normalOpInFlight=false, session=null, failure=" + this.failure + ")";
    }
}
