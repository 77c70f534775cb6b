/*
 * Immutable Action with six stored fields. Origin must be non-null, and expectedConfigurationId
 * may be null. equals compares all six. hashCode and toString also include an engine generation
 * fixed at 0 that is not stored, so it never tells two instances apart.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectOnce extends Action {
    public final long invocationId;
    public final ResumeReason origin;
    public final long aoRev;
    public final long budgetMs;
    public final String expectedConfigurationId;
    public final long qualEpoch;

    /**
     * Only origin is checked for null. The numeric values are stored without range checks.
     */
    public ConnectOnce(long invocationId, ResumeReason resumeReason, long aoRev, long budgetMs, String expectedConfigurationId, long qualEpoch) {
        Intrinsics.checkNotNullParameter(resumeReason, "origin");
        this.invocationId = invocationId;
        this.origin = resumeReason;
        this.aoRev = aoRev;
        this.budgetMs = budgetMs;
        this.expectedConfigurationId = expectedConfigurationId;
        this.qualEpoch = qualEpoch;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ConnectOnce) {
                ConnectOnce connectOnce = (ConnectOnce) obj;
                // Origin is an enum compared by identity, and the configuration id is compared
                // null-safely. The four longs must match exactly.
                if (this.invocationId == connectOnce.invocationId && this.origin == connectOnce.origin && this.aoRev == connectOnce.aoRev && this.budgetMs == connectOnce.budgetMs && Intrinsics.areEqual(this.expectedConfigurationId, connectOnce.expectedConfigurationId) && this.qualEpoch == connectOnce.qualEpoch) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The engine generation is always 0 and hashes as a constant.
        int withGeneration = TextUtil.hashCombineLong(0L, TextUtil.hashCombineLong(this.aoRev, (this.origin.hashCode() + (Long.hashCode(this.invocationId) * 31)) * 31, 31), 31);
        // Hash order is invocationId, origin, aoRev, the constant 0 and budgetMs. After that comes
        // the configuration id (0 when null) and finally qualEpoch, added last.
        int withBudget = TextUtil.hashCombineLong(this.budgetMs, withGeneration, 31);
        String configurationId = this.expectedConfigurationId;
        return Long.hashCode(this.qualEpoch) + ((withBudget + (configurationId == null ? 0 : configurationId.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConnectOnce(invocationId=");
        sb.append(this.invocationId);
        sb.append(", origin=");
        sb.append(this.origin);
        sb.append(", aoRev=");
        sb.append(this.aoRev);
        // The engine generation is written as a fixed 0 and not read from any field.
        sb.append(", engineGeneration=0, budgetMs=");
        sb.append(this.budgetMs);
        sb.append(", expectedConfigurationId=");
        sb.append(this.expectedConfigurationId);
        sb.append(", qualEpoch=");
        return sb.append(this.qualEpoch).append(")").toString();
    }
}
