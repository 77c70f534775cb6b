/*
 * Bundles one controller state into a single value of public final fields that the constructor
 * sets once; nothing here changes them afterwards. New states come from copy, which starts from an
 * existing snapshot and, for each field, keeps the old value when that field's bit is set in mask1
 * or mask2; otherwise it takes the argument or a fixed default. equals and hashCode compare field
 * by field, so snapshots carrying equal values are interchangeable. toString prints every field
 * plus three fixed placeholders, and the getters expose a subset of fields under bean-style names.
 */
package app.vpn;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * AO 状态快照。全部字段不可变, 推进以 {@link #copy} 产出全新快照。
 */
public final class AoState {
    /**
     * Every field is public final, assigned once in the constructor, and included in equals,
     * hashCode and toString. Reference fields store the caller's object itself rather than a copy.
     */
    public final ConnectionState runState;
    public final ResumeReason origin;
    public final StartFailure needs;
    public final ArmState stopTarget;
    public final AoRecord record;
    public final StoreLoadState journal;
    public final boolean readIssued;
    /**
     * Raw List. equals tolerates null through Objects.equals, but hashCode calls
     * loadingQueue.hashCode() directly, so it must be non-null before the snapshot is hashed.
     */
    public final List loadingQueue;
    public final long issuedRev;
    public final long durableRev;
    public final long awaitRev;
    public final long lastFailedRev;
    public final int writeFailStreak;
    public final int writeRetryStep;
    public final boolean sysEvidence;
    public final boolean sysGrant;
    public final SwitchState lastSeenAlwaysOn;
    public final SwitchState lastSeenLockdown;
    public final long sessionId;
    public final long nextId;
    public final long attemptId;
    public final boolean attemptDispatched;
    public final long attemptDeadlineAt;
    public final long attemptQualEpoch;
    public final boolean attemptGrant;
    public final long controlId;
    public final ControlAction control;
    public final long controlEngine;
    public final boolean probeWaitingEngine;
    public final CancelPlan cancel;
    public final ResumeReason pendingOrigin;
    public final boolean pendingOneShot;
    public final long waitSince;
    public final int backoffStep;
    public final long backoffDueAt;
    public final boolean recycleArmed;
    public final boolean dueReeval;
    public final boolean userIntentPending;
    public final boolean pendingRestart;
    public final long dispatchedRestartSeq;
    public final NotedLoss notedLoss;
    public final long stopId;
    public final boolean stopDurable;
    public final boolean stopAftercare;
    public final boolean netWatch;
    public final boolean userConnectedHere;
    public final boolean adoptPending;
    public final boolean detachConnect;
    /**
     * Boxed so it can be null. equals uses Objects.equals, and hashCode counts a null here as 0.
     */
    public final Long suspectEngine;
    public final SuspectCause suspectCause;
    /**
     * Raw Map. hashCode dereferences it and adds it last without a multiplier, so it must be
     * non-null to hash.
     */
    public final java.util.Map timers;

    /**
     * Parameter order follows the field list except for stopDispatched, stopUserConnect and
     * stopSysReeval, which sit between stopDurable and stopAftercare. Nothing is checked or
     * copied: every argument, including null references, is stored as given. Positional callers
     * must match this order exactly, because many neighbouring parameters share the type boolean
     * or long.
     */
    public AoState(ConnectionState runState, ResumeReason origin, StartFailure needs, ArmState stopTarget,
                   AoRecord record, StoreLoadState journal, boolean readIssued, List loadingQueue,
                   long issuedRev, long durableRev, long awaitRev, long lastFailedRev, int writeFailStreak, int writeRetryStep,
                   boolean sysEvidence, boolean sysGrant,
                   SwitchState lastSeenAlwaysOn, SwitchState lastSeenLockdown,
                   long sessionId, long nextId,
                   long attemptId, boolean attemptDispatched, long attemptDeadlineAt, long attemptQualEpoch, boolean attemptGrant,
                   long controlId, ControlAction control, long controlEngine, boolean probeWaitingEngine, CancelPlan cancel,
                   ResumeReason pendingOrigin, boolean pendingOneShot, long waitSince, int backoffStep, long backoffDueAt, boolean recycleArmed,
                   boolean dueReeval, boolean userIntentPending, boolean pendingRestart, long dispatchedRestartSeq, NotedLoss notedLoss,
                   long stopId, boolean stopDurable, boolean stopDispatched, boolean stopUserConnect, boolean stopSysReeval,
                   boolean stopAftercare, boolean netWatch, boolean userConnectedHere, boolean adoptPending, boolean detachConnect,
                   Long suspectEngine, SuspectCause suspectCause,
                   java.util.Map timers) {
        this.runState = runState;
        this.origin = origin;
        this.needs = needs;
        this.stopTarget = stopTarget;
        this.record = record;
        this.journal = journal;
        this.readIssued = readIssued;
        this.loadingQueue = loadingQueue;
        this.issuedRev = issuedRev;
        this.durableRev = durableRev;
        this.awaitRev = awaitRev;
        this.lastFailedRev = lastFailedRev;
        this.writeFailStreak = writeFailStreak;
        this.writeRetryStep = writeRetryStep;
        this.sysEvidence = sysEvidence;
        this.sysGrant = sysGrant;
        this.lastSeenAlwaysOn = lastSeenAlwaysOn;
        this.lastSeenLockdown = lastSeenLockdown;
        this.sessionId = sessionId;
        this.nextId = nextId;
        this.attemptId = attemptId;
        this.attemptDispatched = attemptDispatched;
        this.attemptDeadlineAt = attemptDeadlineAt;
        this.attemptQualEpoch = attemptQualEpoch;
        this.attemptGrant = attemptGrant;
        this.controlId = controlId;
        this.control = control;
        this.controlEngine = controlEngine;
        this.probeWaitingEngine = probeWaitingEngine;
        this.cancel = cancel;
        this.pendingOrigin = pendingOrigin;
        this.pendingOneShot = pendingOneShot;
        this.waitSince = waitSince;
        this.backoffStep = backoffStep;
        this.backoffDueAt = backoffDueAt;
        this.recycleArmed = recycleArmed;
        this.dueReeval = dueReeval;
        this.userIntentPending = userIntentPending;
        this.pendingRestart = pendingRestart;
        this.dispatchedRestartSeq = dispatchedRestartSeq;
        this.notedLoss = notedLoss;
        this.stopId = stopId;
        this.stopDurable = stopDurable;
        this.stopDispatched = stopDispatched;
        this.stopUserConnect = stopUserConnect;
        this.stopSysReeval = stopSysReeval;
        this.stopAftercare = stopAftercare;
        this.netWatch = netWatch;
        this.userConnectedHere = userConnectedHere;
        this.adoptPending = adoptPending;
        this.detachConnect = detachConnect;
        this.suspectEngine = suspectEngine;
        this.suspectCause = suspectCause;
        this.timers = timers;
    }

    /**
     * Declared below the constructor, but still final and assigned exactly once there; Java does
     * not require a field to be declared before the constructor that sets it.
     */
    public final boolean stopDispatched;
    public final boolean stopUserConnect;
    public final boolean stopSysReeval;

    /**
     * mask1/mask2 中置位的字段沿用 original 的值; 未置位的取传入值, 无对应参数的字段取固定默认值。
     */
    public static AoState copy(AoState original, ConnectionState newRunState, ResumeReason newOrigin, StartFailure newNeeds, ArmState newStopTarget, AoRecord newRecord, StoreLoadState newJournal, List newLoadingQueue, long newIssuedRev, long newDurableRev, long newAwaitRev, long newLastFailedRev, int newWriteFailStreak, int newWriteRetryStep, boolean newSysEvidence, boolean newSysGrant, SwitchState newLastSeenAlwaysOn, SwitchState newLastSeenLockdown, long newSessionId, long newNextId, long newAttemptId, boolean newAttemptDispatched, long newAttemptDeadlineAt, long newAttemptQualEpoch, boolean newAttemptGrant, long newControlId, ControlAction newControl, boolean newProbeWaitingEngine, CancelPlan newCancel, ResumeReason newPendingOrigin, boolean newPendingOneShot, long newWaitSince, int newBackoffStep, long newBackoffDueAt, boolean newRecycleArmed, boolean newDueReeval, boolean newUserIntentPending, boolean newPendingRestart, NotedLoss newNotedLoss, boolean newStopDurable, boolean newStopDispatched, boolean newStopSysReeval, boolean newNetWatch, boolean newDetachConnect, Long newSuspectEngine, SuspectCause newSuspectCause, Map newTimers, int mask1, int mask2) {
        // Example: to change only backoffStep and backoffDueAt, pass mask1 = -1 (all bits set,
        // including 0x80000000 for pendingOrigin) and mask2 = ~12. Bits 4 and 8 of mask2 are then
        // clear, so those two fields come from the arguments and everything else from original.
        // Fields with no parameter take fixed values when their bit is clear: readIssued and
        // userConnectedHere become true; controlEngine, dispatchedRestartSeq and stopId become 0;
        // stopUserConnect, stopAftercare and adoptPending become false.
        return new AoState(
            (mask1 & 1) != 0 ? original.runState : newRunState,
            (mask1 & 2) != 0 ? original.origin : newOrigin,
            (mask1 & 4) != 0 ? original.needs : newNeeds,
            (mask1 & 8) != 0 ? original.stopTarget : newStopTarget,
            (mask1 & 16) != 0 ? original.record : newRecord,
            (mask1 & 32) != 0 ? original.journal : newJournal,
            (mask1 & 64) != 0 ? original.readIssued : true,
            (mask1 & 128) != 0 ? original.loadingQueue : newLoadingQueue,
            (mask1 & 256) != 0 ? original.issuedRev : newIssuedRev,
            (mask1 & 512) != 0 ? original.durableRev : newDurableRev,
            (mask1 & 1024) != 0 ? original.awaitRev : newAwaitRev,
            (mask1 & 2048) != 0 ? original.lastFailedRev : newLastFailedRev,
            (mask1 & 4096) != 0 ? original.writeFailStreak : newWriteFailStreak,
            (mask1 & 8192) != 0 ? original.writeRetryStep : newWriteRetryStep,
            (mask1 & 16384) != 0 ? original.sysEvidence : newSysEvidence,
            (mask1 & 32768) != 0 ? original.sysGrant : newSysGrant,
            (mask1 & 131072) != 0 ? original.lastSeenAlwaysOn : newLastSeenAlwaysOn,
            (mask1 & 262144) != 0 ? original.lastSeenLockdown : newLastSeenLockdown,
            (mask1 & 524288) != 0 ? original.sessionId : newSessionId,
            (mask1 & 1048576) != 0 ? original.nextId : newNextId,
            (mask1 & 2097152) != 0 ? original.attemptId : newAttemptId,
            (mask1 & 4194304) != 0 ? original.attemptDispatched : newAttemptDispatched,
            (mask1 & 8388608) != 0 ? original.attemptDeadlineAt : newAttemptDeadlineAt,
            (mask1 & 16777216) != 0 ? original.attemptQualEpoch : newAttemptQualEpoch,
            (mask1 & 33554432) != 0 ? original.attemptGrant : newAttemptGrant,
            (mask1 & 67108864) != 0 ? original.controlId : newControlId,
            (mask1 & 134217728) != 0 ? original.control : newControl,
            (mask1 & 268435456) != 0 ? original.controlEngine : 0L,
            (mask1 & 536870912) != 0 ? original.probeWaitingEngine : newProbeWaitingEngine,
            (mask1 & 1073741824) != 0 ? original.cancel : newCancel,
            (mask1 & 0x80000000) != 0 ? original.pendingOrigin : newPendingOrigin,
            (mask2 & 1) != 0 ? original.pendingOneShot : newPendingOneShot,
            (mask2 & 2) != 0 ? original.waitSince : newWaitSince,
            (mask2 & 4) != 0 ? original.backoffStep : newBackoffStep,
            (mask2 & 8) != 0 ? original.backoffDueAt : newBackoffDueAt,
            (mask2 & 16) != 0 ? original.recycleArmed : newRecycleArmed,
            (mask2 & 32) != 0 ? original.dueReeval : newDueReeval,
            (mask2 & 64) != 0 ? original.userIntentPending : newUserIntentPending,
            (mask2 & 128) != 0 ? original.pendingRestart : newPendingRestart,
            (mask2 & 512) != 0 ? original.dispatchedRestartSeq : 0L,
            (mask2 & 1024) != 0 ? original.notedLoss : newNotedLoss,
            (mask2 & 2048) != 0 ? original.stopId : 0L,
            (mask2 & 4096) != 0 ? original.stopDurable : newStopDurable,
            (mask2 & 8192) != 0 ? original.stopDispatched : newStopDispatched,
            (mask2 & 16384) != 0 ? original.stopUserConnect : false,
            (mask2 & 32768) != 0 ? original.stopSysReeval : newStopSysReeval,
            (mask2 & 65536) != 0 ? original.stopAftercare : false,
            (mask2 & 131072) != 0 ? original.netWatch : newNetWatch,
            (mask2 & 262144) != 0 ? original.userConnectedHere : true,
            (mask2 & 524288) != 0 ? original.adoptPending : false,
            (mask2 & 1048576) != 0 ? original.detachConnect : newDetachConnect,
            (mask2 & 2097152) != 0 ? original.suspectEngine : newSuspectEngine,
            (mask2 & 4194304) != 0 ? original.suspectCause : newSuspectCause,
            (mask2 & 16777216) != 0 ? original.timers : newTimers
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and any other type before the cast.
        if (!(o instanceof AoState)) return false;
        AoState that = (AoState) o;
        // origin, needs, stopTarget, journal, the SwitchState pair, control and pendingOrigin are
        // compared with ==, meaning the same instance. record is compared through record.equals,
        // so this.record must be non-null. loadingQueue, cancel, notedLoss, suspectEngine,
        // suspectCause and timers go through Objects.equals and may be null on either side.
        return runState == that.runState
            && origin == that.origin
            && needs == that.needs
            && stopTarget == that.stopTarget
            && record.equals(that.record)
            && journal == that.journal
            && readIssued == that.readIssued
            && Objects.equals(loadingQueue, that.loadingQueue)
            && issuedRev == that.issuedRev
            && durableRev == that.durableRev
            && awaitRev == that.awaitRev
            && lastFailedRev == that.lastFailedRev
            && writeFailStreak == that.writeFailStreak
            && writeRetryStep == that.writeRetryStep
            && sysEvidence == that.sysEvidence
            && sysGrant == that.sysGrant
            && lastSeenAlwaysOn == that.lastSeenAlwaysOn
            && lastSeenLockdown == that.lastSeenLockdown
            && sessionId == that.sessionId
            && nextId == that.nextId
            && attemptId == that.attemptId
            && attemptDispatched == that.attemptDispatched
            && attemptDeadlineAt == that.attemptDeadlineAt
            && attemptQualEpoch == that.attemptQualEpoch
            && attemptGrant == that.attemptGrant
            && controlId == that.controlId
            && control == that.control
            && controlEngine == that.controlEngine
            && probeWaitingEngine == that.probeWaitingEngine
            && Objects.equals(cancel, that.cancel)
            && pendingOrigin == that.pendingOrigin
            && pendingOneShot == that.pendingOneShot
            && waitSince == that.waitSince
            && backoffStep == that.backoffStep
            && backoffDueAt == that.backoffDueAt
            && recycleArmed == that.recycleArmed
            && dueReeval == that.dueReeval
            && userIntentPending == that.userIntentPending
            && pendingRestart == that.pendingRestart
            && dispatchedRestartSeq == that.dispatchedRestartSeq
            && Objects.equals(notedLoss, that.notedLoss)
            && stopId == that.stopId
            && stopDurable == that.stopDurable
            && stopDispatched == that.stopDispatched
            && stopUserConnect == that.stopUserConnect
            && stopSysReeval == that.stopSysReeval
            && stopAftercare == that.stopAftercare
            && netWatch == that.netWatch
            && userConnectedHere == that.userConnectedHere
            && adoptPending == that.adoptPending
            && detachConnect == that.detachConnect
            && Objects.equals(suspectEngine, that.suspectEngine)
            && Objects.equals(suspectCause, that.suspectCause)
            && Objects.equals(timers, that.timers);
    }

    @Override
    public int hashCode() {
        // Starts from runState and, for each later field in constructor-parameter order, adds that
        // field's hash and multiplies by 31, either inline or through the TextUtil hashCombine
        // helpers. runState, record, journal, loadingQueue, both SwitchState fields and timers are
        // dereferenced without null checks. The other references count as 0 when null. Hashing the
        // same fields that equals compares keeps equal snapshots hashing alike.
        int result = runState.hashCode() * 31;
        result = (result + (origin == null ? 0 : origin.hashCode())) * 31;
        result = (result + (needs == null ? 0 : needs.hashCode())) * 31;
        result = (result + (stopTarget == null ? 0 : stopTarget.hashCode())) * 31;
        result = (record.hashCode() + result) * 31;
        // The nested call folds journal inline first and then readIssued, keeping the same field
        // sequence as the surrounding steps.
        result = TextUtil.hashCombineBoolean((journal.hashCode() + result) * 31, 31, readIssued);
        result = (loadingQueue.hashCode() + result) * 31;
        result = TextUtil.hashCombineLong(issuedRev, result, 31);
        result = TextUtil.hashCombineLong(durableRev, result, 31);
        result = TextUtil.hashCombineLong(awaitRev, result, 31);
        result = TextUtil.hashCombineLong(lastFailedRev, result, 31);
        result = TextUtil.hashCombineInt(writeFailStreak, result, 31);
        result = TextUtil.hashCombineInt(writeRetryStep, result, 31);
        result = TextUtil.hashCombineBoolean(result, 31, sysEvidence);
        // 961 = 31 * 31: 跳过恒为 null 的 obs
        result = TextUtil.hashCombineBoolean(result, 961, sysGrant);
        result = (lastSeenAlwaysOn.hashCode() + result) * 31;
        result = (lastSeenLockdown.hashCode() + result) * 31;
        result = TextUtil.hashCombineLong(sessionId, result, 31);
        result = TextUtil.hashCombineLong(nextId, result, 31);
        result = TextUtil.hashCombineLong(attemptId, result, 31);
        result = TextUtil.hashCombineBoolean(result, 31, attemptDispatched);
        result = TextUtil.hashCombineLong(attemptDeadlineAt, result, 31);
        result = TextUtil.hashCombineLong(attemptQualEpoch, result, 31);
        result = TextUtil.hashCombineBoolean(result, 31, attemptGrant);
        result = TextUtil.hashCombineLong(controlId, result, 31);
        result = (result + (control == null ? 0 : control.hashCode())) * 31;
        // controlEngine is folded first and probeWaitingEngine is applied to that result, matching
        // their order in equals and the constructor.
        result = TextUtil.hashCombineBoolean(TextUtil.hashCombineLong(controlEngine, result, 31), 31, probeWaitingEngine);
        result = (result + (cancel == null ? 0 : cancel.hashCode())) * 31;
        // pendingOrigin is folded inline and then pendingOneShot is applied, again in parameter
        // order.
        result = TextUtil.hashCombineBoolean((result + (pendingOrigin == null ? 0 : pendingOrigin.hashCode()))
            * 31, 31, pendingOneShot);
        result = TextUtil.hashCombineLong(waitSince, result, 31);
        result = TextUtil.hashCombineInt(backoffStep, result, 31);
        result = TextUtil.hashCombineLong(backoffDueAt, result, 31);
        result = TextUtil.hashCombineBoolean(result, 31, recycleArmed);
        result = TextUtil.hashCombineBoolean(result, 31, dueReeval);
        result = TextUtil.hashCombineBoolean(result, 31, userIntentPending);
        result = TextUtil.hashCombineBoolean(result, 31, pendingRestart);
        // restartSeq 恒为 0
        result = TextUtil.hashCombineLong(0L, result, 31);
        result = TextUtil.hashCombineLong(dispatchedRestartSeq, result, 31);
        result = (result + (notedLoss == null ? 0 : notedLoss.hashCode())) * 31;
        result = TextUtil.hashCombineLong(stopId, result, 31);
        result = TextUtil.hashCombineBoolean(result, 31, stopDurable);
        result = TextUtil.hashCombineBoolean(result, 31, stopDispatched);
        result = TextUtil.hashCombineBoolean(result, 31, stopUserConnect);
        result = TextUtil.hashCombineBoolean(result, 31, stopSysReeval);
        result = TextUtil.hashCombineBoolean(result, 31, stopAftercare);
        result = TextUtil.hashCombineBoolean(result, 31, netWatch);
        result = TextUtil.hashCombineBoolean(result, 31, userConnectedHere);
        result = TextUtil.hashCombineBoolean(result, 31, adoptPending);
        result = TextUtil.hashCombineBoolean(result, 31, detachConnect);
        result = (result + (suspectEngine == null ? 0 : suspectEngine.hashCode())) * 31;
        result = (result + (suspectCause == null ? 0 : suspectCause.hashCode())) * 31;
        // revokedSessionId 恒为 0
        result = TextUtil.hashCombineLong(0L, result, 31);
        // Ends with a plain addition and no final multiply. Any int overflow along the way wraps,
        // as Java integer arithmetic defines.
        return timers.hashCode() + result;
    }

    @Override
    public String toString() {
        // Prints the fields in constructor-parameter order and inserts obs=null, restartSeq=0 and
        // revokedSessionId=0, which have no fields here. These sit at the same positions as the
        // slots hashCode reserves for them.
        return "AoState(run=" + runState
            + ", origin=" + origin
            + ", needs=" + needs
            + ", stopTarget=" + stopTarget
            + ", record=" + record
            + ", journal=" + journal
            + ", readIssued=" + readIssued
            + ", loadingQueue=" + loadingQueue
            + ", issuedRev=" + issuedRev
            + ", durableRev=" + durableRev
            + ", awaitRev=" + awaitRev
            + ", lastFailedRev=" + lastFailedRev
            + ", writeFailStreak=" + writeFailStreak
            + ", writeRetryStep=" + writeRetryStep
            + ", sysEvidence=" + sysEvidence
            + ", sysGrant=" + sysGrant
            + ", obs=null"
            + ", lastSeenAlwaysOn=" + lastSeenAlwaysOn
            + ", lastSeenLockdown=" + lastSeenLockdown
            + ", sessionId=" + sessionId
            + ", nextId=" + nextId
            + ", attemptId=" + attemptId
            + ", attemptDispatched=" + attemptDispatched
            + ", attemptDeadlineAt=" + attemptDeadlineAt
            + ", attemptQualEpoch=" + attemptQualEpoch
            + ", attemptGrant=" + attemptGrant
            + ", controlId=" + controlId
            + ", control=" + control
            + ", controlEngine=" + controlEngine
            + ", probeWaitingEngine=" + probeWaitingEngine
            + ", cancel=" + cancel
            + ", pendingOrigin=" + pendingOrigin
            + ", pendingOneShot=" + pendingOneShot
            + ", waitSince=" + waitSince
            + ", backoffStep=" + backoffStep
            + ", backoffDueAt=" + backoffDueAt
            + ", recycleArmed=" + recycleArmed
            + ", dueReeval=" + dueReeval
            + ", userIntentPending=" + userIntentPending
            + ", pendingRestart=" + pendingRestart
            + ", restartSeq=0"
            + ", dispatchedRestartSeq=" + dispatchedRestartSeq
            + ", notedLoss=" + notedLoss
            + ", stopId=" + stopId
            + ", stopDurable=" + stopDurable
            + ", stopDispatched=" + stopDispatched
            + ", stopUserConnect=" + stopUserConnect
            + ", stopSysReeval=" + stopSysReeval
            + ", stopAftercare=" + stopAftercare
            + ", netWatch=" + netWatch
            + ", userConnectedHere=" + userConnectedHere
            + ", adoptPending=" + adoptPending
            + ", detachConnect=" + detachConnect
            + ", suspectEngine=" + suspectEngine
            + ", suspectCause=" + suspectCause
            + ", revokedSessionId=0"
            + ", timers=" + timers
            + ")";
    }

    // Getter names AlwaysOnUtils calls.
    public final ConnectionState getRunState() {
        // These accessors return the public fields unchanged and add no logic of their own.
        return this.runState;
    }

    public final ResumeReason getOrigin() {
        return this.origin;
    }

    public final StartFailure getNeeds() {
        return this.needs;
    }

    public final ArmState getStopTarget() {
        return this.stopTarget;
    }

    public final AoRecord getRecord() {
        return this.record;
    }

    /**
     * Returns the stored list instance itself, so the caller sees exactly the object the snapshot
     * holds.
     */
    public final List getLoadingQueue() {
        return this.loadingQueue;
    }

    public final boolean getSysEvidence() {
        return this.sysEvidence;
    }

    public final SwitchState getLastSeenLockdown() {
        return this.lastSeenLockdown;
    }

    public final CancelPlan getCancel() {
        return this.cancel;
    }

    public final boolean getUserIntentPending() {
        return this.userIntentPending;
    }

    public final boolean getPendingRestart() {
        return this.pendingRestart;
    }
}
