/*
 * Immutable state value that records how one invocation ended. It holds the invocation id, an
 * error-code outcome, a tunnel session id and an optional configuration id. equals and hashCode
 * cover all four fields, and toString labels the value "Result".
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class InvocationResult extends app.vpn.StateBase {

    public final long invocationId;

    public final app.vpn.VpnErrorCode outcome;

    public final long tunnelSessionId;

    public final java.lang.String configurationId;

    public InvocationResult(long invocationId, app.vpn.VpnErrorCode outcome, long tunnelSessionId, java.lang.String configurationId) {
        // Passes 3 to the StateBase constructor, while PendingResult passes 0.
        super(3);
        // Rejects a null outcome up front, so the later outcome.hashCode() call cannot hit null.
        Intrinsics.checkNotNullParameter(outcome, "outcome");
        this.invocationId = invocationId;
        this.outcome = outcome;
        this.tunnelSessionId = tunnelSessionId;
        this.configurationId = configurationId;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object other) {
        if (this == other) return true;
        if (!(other instanceof app.vpn.InvocationResult)) return false;
        if (invocationId != ((app.vpn.InvocationResult) other).invocationId) return false;
        // Outcomes are compared by reference, so the same VpnErrorCode instance is required.
        if (outcome != ((app.vpn.InvocationResult) other).outcome) return false;
        if (tunnelSessionId != ((app.vpn.InvocationResult) other).tunnelSessionId) return false;
        if (Intrinsics.areEqual(configurationId, ((app.vpn.InvocationResult) other).configurationId)) return true;
        return false;
    }

    @java.lang.Override
    public int hashCode() {
        int result = java.lang.Long.hashCode(invocationId);
        result = 31 * result + outcome.hashCode();
        result = 31 * result + java.lang.Long.hashCode(tunnelSessionId);
        // A null configurationId adds 0, which matches equals accepting two null ids as equal.
        result = 31 * result + (configurationId == null ? 0 : configurationId.hashCode());
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        return "Result(invocationId=" + invocationId + ", outcome=" + outcome + ", tunnelSessionId=" + tunnelSessionId + ", configurationId=" + configurationId + ")";
    }
}
