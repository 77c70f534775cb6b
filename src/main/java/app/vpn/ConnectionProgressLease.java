/*
 * Immutable lease that ties progress calls to one engine generation, lease string and intent
 * revision. beginConnectionProgress requires all three to match the current state, and leaseToMap
 * sends them back to the channel.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionProgressLease {
    public final long engineGeneration;
    public final String intentLease;
    public final long intentRevision;

    /**
     * Argument order is generation, revision, then lease, which differs from the field order; the
     * lease string must not be null.
     */
    public ConnectionProgressLease(long engineGeneration, long intentRevision, String intentLease) {
        Intrinsics.checkNotNullParameter(intentLease, "intentLease");
        this.engineGeneration = engineGeneration;
        this.intentLease = intentLease;
        this.intentRevision = intentRevision;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionProgressLease)) {
            return false;
        }
        ConnectionProgressLease connectionProgressLease = (ConnectionProgressLease) obj;
        return this.engineGeneration == connectionProgressLease.engineGeneration && Intrinsics.areEqual(this.intentLease, connectionProgressLease.intentLease) && this.intentRevision == connectionProgressLease.intentRevision;
    }

    @Override
    public final int hashCode() {
        // Chains the three fields with multiplier 31 through TextUtil, consistent with equals.
        return Long.hashCode(this.intentRevision) + TextUtil.hashCombineString(this.intentLease, Long.hashCode(this.engineGeneration) * 31, 31);
    }

    @Override
    public final String toString() {
        return "ConnectionProgressLease(engineGeneration=" + this.engineGeneration + ", intentLease=" + this.intentLease + ", intentRevision=" + this.intentRevision + ")";
    }
}
