package app.vpn;

/**
 * Immutable control state. hashCode dereferences status and nodeDisplay directly, so both must be
 * non-null there. A null mode, node, error or nodeError is allowed and hashes as 0.
 */
public final class VpnControlState {
    public final String status;
    public final String mode;
    public final String node;
    public final String error;
    public final boolean nodeBusy;
    public final String nodeError;
    public final String nodeDisplay;

    public VpnControlState(String status, String mode, String node, String error, boolean nodeBusy, String nodeError, String nodeDisplay) {
        L3.k_2.e("status", status);
        this.status = status;
        this.mode = mode;
        this.node = node;
        this.error = error;
        this.nodeBusy = nodeBusy;
        this.nodeError = nodeError;
        this.nodeDisplay = nodeDisplay;
    }

    /**
     * Copies every field except nodeBusy and nodeError, which are replaced by the arguments.
     */
    public static VpnControlState withNodeBusyAndError(VpnControlState vpnControlState, boolean nodeBusy, String nodeError) {
        String status = vpnControlState.status;
        String mode = vpnControlState.mode;
        String node = vpnControlState.node;
        String error = vpnControlState.error;
        String nodeDisplay = vpnControlState.nodeDisplay;
        L3.k_2.e("status", status);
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
        // Compares all seven fields. Any field added to equals must also be chained into hashCode.
        if (L3.k_2.a(this.status, vpnControlState.status) && L3.k_2.a(this.mode, vpnControlState.mode) && L3.k_2.a(this.node, vpnControlState.node) && L3.k_2.a(this.error, vpnControlState.error) && this.nodeBusy == vpnControlState.nodeBusy && L3.k_2.a(this.nodeError, vpnControlState.nodeError) && L3.k_2.a(this.nodeDisplay, vpnControlState.nodeDisplay)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are folded with multiplier 31 in declaration order: status, mode, node, error,
        // nodeBusy, nodeError, nodeDisplay. The order must stay aligned with equals for equal
        // states to hash alike.
        int withMode = DataClassSupport.addStringHash(this.mode, this.status.hashCode() * 31, 31);
        String nodeValue = this.node;
        int withNode = DataClassSupport.addStringHash(nodeValue, withMode, 31);
        String errorValue = this.error;
        int withBusy = DataClassSupport.addBooleanHash((withNode + (errorValue == null ? 0 : errorValue.hashCode())) * 31, 31, this.nodeBusy);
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
        return DataClassSupport.appendAndClose(sb, this.nodeDisplay, ")");
    }
}
