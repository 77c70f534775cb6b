/*
 * Carries an immutable plan of twelve final fields: the next ResumeStep, a teardown flag, a target
 * with its ResumeReason, a control id, a stashed InvocationResult, and flags for revocation and
 * for what happens afterwards. copyWith derives a new plan from an old one under a bit mask, and
 * equals, hashCode and toString treat plans as values over all fields.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class CancelPlan {

    public final ResumeStep next;
    public final boolean teardown;
    /**
     * copyWith cannot set target or targetOrigin from its arguments: it either keeps the old pair
     * or resets them to 0 and null.
     */
    public final long target;
    public final ResumeReason targetOrigin;
    public final long controlId;
    public final boolean recycleAfter;
    public final InvocationResult stashed;
    public final boolean adoptAfter;
    public final boolean revoked;
    public final boolean sysAfter;
    public final boolean wakeAfter;
    public final boolean autostartAfter;

    public CancelPlan(ResumeStep aoNext, boolean teardown, long target, ResumeReason resumeReason, long controlId, boolean recycleAfter, InvocationResult invocationResult, boolean adoptAfter, boolean revoked, boolean sysAfter, boolean wakeAfter, boolean autostartAfter) {
        this.next = aoNext;
        this.teardown = teardown;
        this.target = target;
        this.targetOrigin = resumeReason;
        this.controlId = controlId;
        this.recycleAfter = recycleAfter;
        this.stashed = invocationResult;
        this.adoptAfter = adoptAfter;
        this.revoked = revoked;
        this.sysAfter = sysAfter;
        this.wakeAfter = wakeAfter;
        this.autostartAfter = autostartAfter;
    }

    // A set bit keeps the old plan's value; a clear bit takes the argument or the fixed value.
    public static CancelPlan copyWith(CancelPlan cancelPlan, ResumeStep aoNext, long controlId, boolean recycleAfter, InvocationResult invocationResult, boolean sysAfter, boolean wakeAfter, boolean autostartAfter, int mask) {
        // Example: mask 0 yields teardown true, target 0, targetOrigin null, adoptAfter false and
        // revoked true, with next, controlId, recycleAfter, stashed and the three after flags
        // taken from the arguments. Mask 12 (4 plus 8) keeps the old target and targetOrigin
        // together while the other fields follow the same rules.
        ResumeStep newNext = (mask & 1) != 0 ? cancelPlan.next : aoNext;
        boolean newTeardown = (mask & 2) != 0 ? cancelPlan.teardown : true;
        long newTarget = (mask & 4) != 0 ? cancelPlan.target : 0L;
        ResumeReason newTargetOrigin = (mask & 8) != 0 ? cancelPlan.targetOrigin : null;
        long newControlId = (mask & 16) != 0 ? cancelPlan.controlId : controlId;
        boolean newRecycleAfter = (mask & 32) != 0 ? cancelPlan.recycleAfter : recycleAfter;
        InvocationResult newStashed = (mask & 64) != 0 ? cancelPlan.stashed : invocationResult;
        boolean newAdoptAfter = (mask & 128) != 0 ? cancelPlan.adoptAfter : false;
        boolean newRevoked = (mask & 512) != 0 ? cancelPlan.revoked : true;
        boolean newSysAfter = (mask & 1024) != 0 ? cancelPlan.sysAfter : sysAfter;
        boolean newWakeAfter = (mask & 2048) != 0 ? cancelPlan.wakeAfter : wakeAfter;
        boolean newAutostartAfter = (mask & 4096) != 0 ? cancelPlan.autostartAfter : autostartAfter;
        // The old plan is left unchanged, since every field is final.
        return new CancelPlan(newNext, newTeardown, newTarget, newTargetOrigin, newControlId, newRecycleAfter, newStashed, newAdoptAfter, newRevoked, newSysAfter, newWakeAfter, newAutostartAfter);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CancelPlan) {
                CancelPlan aoCancel = (CancelPlan) obj;
                // next is dereferenced without a null check, so this side's next must be non-null;
                // stashed goes through a null-tolerant comparison, and the enum and primitive
                // fields compare with ==.
                if (this.next.equals(aoCancel.next) && this.teardown == aoCancel.teardown && this.target == aoCancel.target && this.targetOrigin == aoCancel.targetOrigin && this.controlId == aoCancel.controlId && this.recycleAfter == aoCancel.recycleAfter && Intrinsics.areEqual(this.stashed, aoCancel.stashed) && this.adoptAfter == aoCancel.adoptAfter && this.revoked == aoCancel.revoked && this.sysAfter == aoCancel.sysAfter && this.wakeAfter == aoCancel.wakeAfter && this.autostartAfter == aoCancel.autostartAfter) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order through TextUtil helpers with multiplier 31; the
        // nullable targetOrigin and stashed add 0 when null, which keeps the hash consistent with
        // equals.
        int withTeardown = TextUtil.hashCombineBoolean(this.next.hashCode() * 31, 31, this.teardown);
        int withTarget = TextUtil.hashCombineLong(this.target, withTeardown, 31);
        ResumeReason resumeReason = this.targetOrigin;
        int withOrigin = (withTarget + (resumeReason == null ? 0 : resumeReason.hashCode())) * 31;
        int withRecycle = TextUtil.hashCombineBoolean(TextUtil.hashCombineLong(this.controlId, withOrigin, 31), 31, this.recycleAfter);
        InvocationResult invocationResult = this.stashed;
        // A constant 0L is folded in between adoptAfter and revoked, matching the literal
        // adoptSeq=0 that toString prints, so it adds the same amount to every plan.
        int withFlags = TextUtil.hashCombineBoolean(TextUtil.hashCombineBoolean(TextUtil.hashCombineBoolean(TextUtil.hashCombineLong(0L, TextUtil.hashCombineBoolean((withRecycle + (invocationResult != null ? invocationResult.hashCode() : 0)) * 31, 31, this.adoptAfter), 31), 31, this.revoked), 31, this.sysAfter), 31, this.wakeAfter);
        return Boolean.hashCode(this.autostartAfter) + withFlags;
    }

    @Override
    public final String toString() {
        StringBuilder sbAppend = new StringBuilder().append("AoCancel(next=").append(this.next).append(", teardown=").append(this.teardown).append(", target=").append(this.target).append(", targetOrigin=").append(this.targetOrigin);
        sbAppend.append(", controlId=").append(this.controlId).append(", recycleAfter=");
        // adoptSeq is fixed text here, not a field, and the printed prefix is AoCancel rather than
        // the class name.
        return sbAppend.append(this.recycleAfter).append(", stashed=").append(this.stashed).append(", adoptAfter=").append(this.adoptAfter).append(", adoptSeq=0, revoked=").append(this.revoked).append(", sysAfter=").append(this.sysAfter).append(", wakeAfter=").append(this.wakeAfter).append(", autostartAfter=").append(this.autostartAfter).append(')').toString();
    }

    // Getter names AlwaysOnUtils calls.
    public final boolean getRevoked() {
        return this.revoked;
    }
}
