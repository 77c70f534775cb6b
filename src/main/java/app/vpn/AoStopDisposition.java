/*
 * Pairs a NetworkAllowance with an ArmState as one immutable value, with field-wise equality.
 */
package app.vpn;

public final class AoStopDisposition {
    /**
     * Shared fallback value that pairs NO with ArmState.NONE.
     */
    public static final AoStopDisposition DEFAULT = new AoStopDisposition(NetworkAllowance.NO, ArmState.NONE);

    public final NetworkAllowance network;
    public final ArmState target;

    public AoStopDisposition(NetworkAllowance network, ArmState target) {
        this.network = network;
        this.target = target;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AoStopDisposition)) return false;
        AoStopDisposition that = (AoStopDisposition) o;
        return network == that.network && target == that.target;
    }

    @Override
    public int hashCode() {
        // Both fields are dereferenced, so a null network or target throws here. equals compares
        // both by identity.
        int result = network.hashCode();
        return 31 * result + target.hashCode();
    }

    @Override
    public String toString() {
        return "AoStopDisposition("
            + "network=" + network
            + ", target=" + target
            + ")";
    }
}
