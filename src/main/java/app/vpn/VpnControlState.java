/*
 * Immutable snapshot of VPN control status. Status is required, the other strings may be null, and
 * nodeBusy is a flag. withNodeBusyAndError makes a copy that changes only the node-busy flag and
 * node error. Equality, hashing and the text form cover all seven fields.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class VpnControlState {
    public final String status;
    public final String mode;
    public final String node;
    public final String error;
    public final boolean nodeBusy;
    public final String nodeError;
    public final String nodeDisplay;

    /**
     * Only status is checked for null.
     */
    public VpnControlState(String status, String mode, String node, String error, boolean nodeBusy, String nodeError, String nodeDisplay) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.mode = mode;
        this.node = node;
        this.error = error;
        this.nodeBusy = nodeBusy;
        this.nodeError = nodeError;
        this.nodeDisplay = nodeDisplay;
    }

    /**
     * Copies status, mode, node, error and nodeDisplay from the given state and replaces the other
     * two. Example: a state with nodeBusy false and nodeError null, passed true and null, yields
     * the same state with only nodeBusy set.
     */
    public static VpnControlState withNodeBusyAndError(VpnControlState vpnControlState, boolean nodeBusy, String nodeError) {
        String status = vpnControlState.status;
        String mode = vpnControlState.mode;
        String node = vpnControlState.node;
        String error = vpnControlState.error;
        String nodeDisplay = vpnControlState.nodeDisplay;
        Intrinsics.checkNotNullParameter(status, "status");
        return new VpnControlState(status, mode, node, error, nodeBusy, nodeError, nodeDisplay);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpnControlState)) {
            return false;
        }
        VpnControlState vpnControlState = (VpnControlState) obj;
        // Strings are compared null-safely and nodeBusy by value. All seven must match.
        if (Intrinsics.areEqual(this.status, vpnControlState.status) && Intrinsics.areEqual(this.mode, vpnControlState.mode) && Intrinsics.areEqual(this.node, vpnControlState.node) && Intrinsics.areEqual(this.error, vpnControlState.error) && this.nodeBusy == vpnControlState.nodeBusy && Intrinsics.areEqual(this.nodeError, vpnControlState.nodeError) && Intrinsics.areEqual(this.nodeDisplay, vpnControlState.nodeDisplay)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hash order is status, mode, node, error, nodeBusy, nodeError and then nodeDisplay's hash
        // added last. A null mode, node, error or nodeError contributes 0.
        int withMode = TextUtil.hashCombineInt(this.mode == null ? 0 : this.mode.hashCode(), this.status.hashCode() * 31, 31);
        String nodeValue = this.node;
        int withNode = TextUtil.hashCombineInt(nodeValue == null ? 0 : nodeValue.hashCode(), withMode, 31);
        String errorValue = this.error;
        int withBusy = TextUtil.hashCombineBoolean((withNode + (errorValue == null ? 0 : errorValue.hashCode())) * 31, 31, this.nodeBusy);
        String nodeErrorValue = this.nodeError;
        return this.nodeDisplay.hashCode() + ((withBusy + (nodeErrorValue != null ? nodeErrorValue.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VpnControlState(status=");
        sb.append(this.status);
        sb.append(", mode=");
        sb.append(this.mode);
        sb.append(", node=");
        sb.append(this.node);
        sb.append(", error=");
        sb.append(this.error);
        sb.append(", nodeBusy=");
        sb.append(this.nodeBusy);
        sb.append(", nodeError=");
        sb.append(this.nodeError);
        sb.append(", nodeDisplay=");
        return sb.append(this.nodeDisplay).append(")").toString();
    }
}
