/*
 * Immutable Action naming a ControlAction kind plus five long values. Equality compares all six
 * stored fields. Hashing and the text form also include a constant engine generation of 0.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class Control extends Action {
    public final ControlAction kind;
    public final long invocationId;
    public final long aoRev;
    public final long budgetMs;
    public final long targetInvocationId;
    public final long stopId;

    /**
     * A null kind throws. The longs are stored as given.
     */
    public Control(ControlAction controlAction, long invocationId, long aoRev, long budgetMs, long targetInvocationId, long stopId) {
        Intrinsics.checkNotNullParameter(controlAction, "kind");
        this.kind = controlAction;
        this.invocationId = invocationId;
        this.aoRev = aoRev;
        this.budgetMs = budgetMs;
        this.targetInvocationId = targetInvocationId;
        this.stopId = stopId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Control) {
                Control control = (Control) obj;
                // Every field must match: kind by identity, and each long by value.
                if (this.kind == control.kind && this.invocationId == control.invocationId && this.aoRev == control.aoRev && this.budgetMs == control.budgetMs && this.targetInvocationId == control.targetInvocationId && this.stopId == control.stopId) {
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
        // The hash starts from kind, then mixes invocationId, aoRev, the constant 0, budgetMs and
        // targetInvocationId in that order. stopId's hash is added last.
        int withInvocation = TextUtil.hashCombineLong(this.invocationId, this.kind.hashCode() * 31, 31);
        // The engine generation is always 0 and hashes as a constant.
        return Long.hashCode(this.stopId) + TextUtil.hashCombineLong(this.targetInvocationId, TextUtil.hashCombineLong(this.budgetMs, TextUtil.hashCombineLong(0L, TextUtil.hashCombineLong(this.aoRev, withInvocation, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // The text form lists the fields in hash order, with engineGeneration written as a literal
        // 0.
        StringBuilder sb = new StringBuilder("Control(kind=");
        sb.append(this.kind);
        sb.append(", invocationId=");
        sb.append(this.invocationId);
        sb.append(", aoRev=");
        sb.append(this.aoRev);
        sb.append(", engineGeneration=0, budgetMs=");
        sb.append(this.budgetMs);
        sb.append(", targetInvocationId=");
        sb.append(this.targetInvocationId);
        sb.append(", stopId=");
        return sb.append(this.stopId).append(")").toString();
    }
}
