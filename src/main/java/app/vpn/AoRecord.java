/*
 * Immutable thirteen-field record that AlwaysOnUtils reads through its getters. New variants come
 * from copy, whose bit mask chooses for each field between the source record's value and a new
 * argument, or from the three-argument constructor, which builds a mostly zeroed record. equals,
 * hashCode and toString all walk every field in constructor parameter order, so two records are
 * equal only when all thirteen values match.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class AoRecord {
    /**
     * May be null: the mask constructor leaves it null, and equals, hashCode and toString all
     * tolerate null here, as they do for qualification and attempt.
     */
    public final AoPause pause;
    public final long rev;
    public final LastStopReason lastReason;
    public final String qualification;
    public final AttemptMark attempt;
    public final int crashCount;
    public final long crashVersionCode;
    /**
     * desired and lastReason must be non-null, because hashCode calls hashCode on both with no
     * null check.
     */
    public final ArmState desired;
    public final long lastExitCheckMs;
    public final long aoRev;
    public final long qualEpoch;
    public final int unconfirmed;
    public final long writerVersionCode;

    /**
     * Stores every argument as given, with no checks. Parameter order (rev, aoRev, desired, pause,
     * ...) differs from field declaration order, and copy and the mask constructor both pass
     * values positionally in this order.
     */
    public AoRecord(long rev, long aoRev, ArmState desired, AoPause pause, String qualification, long qualEpoch, int unconfirmed, AttemptMark attempt, int crashCount, long crashVersionCode, long lastExitCheckMs, LastStopReason lastReason, long writerVersionCode) {
        this.rev = rev;
        this.aoRev = aoRev;
        this.desired = desired;
        this.pause = pause;
        this.qualification = qualification;
        this.qualEpoch = qualEpoch;
        this.unconfirmed = unconfirmed;
        this.attempt = attempt;
        this.crashCount = crashCount;
        this.crashVersionCode = crashVersionCode;
        this.lastExitCheckMs = lastExitCheckMs;
        this.lastReason = lastReason;
        this.writerVersionCode = writerVersionCode;
    }

    // Each bit of mask keeps the record's own value for the matching parameter.
    public static AoRecord copy(AoRecord record, long rev, long aoRev, ArmState desired, AoPause pause, String qualification, long qualEpoch, int unconfirmed, AttemptMark attempt, int crashCount, long crashVersionCode, long lastExitCheckMs, LastStopReason lastReason, long writerVersionCode, int mask) {
        // Bits follow parameter order: 1 rev, 2 aoRev, 4 desired, 8 pause, 16 qualification, 32
        // qualEpoch, 64 unconfirmed, 128 attempt, 256 crashCount, 512 crashVersionCode, 1024
        // lastExitCheckMs, 2048 lastReason, 4096 writerVersionCode. Example: mask 5 keeps
        // record.rev and record.desired and takes the other eleven fields from the arguments,
        // while mask 8191 yields a record equal to the source.
        long newRev;
        long newAoRev;
        ArmState newDesired;
        AoPause newPause;
        String newQualification;
        long newQualEpoch;
        int newUnconfirmed;
        AttemptMark newAttempt;
        int newCrashCount;
        long newCrashVersionCode;
        long newLastExitCheckMs;
        LastStopReason newLastReason;
        long newWriterVersionCode;
        if ((mask & 1) != 0) {
            newRev = record.rev;
        } else {
            newRev = rev;
        }
        if ((mask & 2) != 0) {
            newAoRev = record.aoRev;
        } else {
            newAoRev = aoRev;
        }
        if ((mask & 4) != 0) {
            newDesired = record.desired;
        } else {
            newDesired = desired;
        }
        if ((mask & 8) != 0) {
            newPause = record.pause;
        } else {
            newPause = pause;
        }
        if ((mask & 16) != 0) {
            newQualification = record.qualification;
        } else {
            newQualification = qualification;
        }
        if ((mask & 32) != 0) {
            newQualEpoch = record.qualEpoch;
        } else {
            newQualEpoch = qualEpoch;
        }
        if ((mask & 64) != 0) {
            newUnconfirmed = record.unconfirmed;
        } else {
            newUnconfirmed = unconfirmed;
        }
        if ((mask & 128) != 0) {
            newAttempt = record.attempt;
        } else {
            newAttempt = attempt;
        }
        if ((mask & 256) != 0) {
            newCrashCount = record.crashCount;
        } else {
            newCrashCount = crashCount;
        }
        if ((mask & 512) != 0) {
            newCrashVersionCode = record.crashVersionCode;
        } else {
            newCrashVersionCode = crashVersionCode;
        }
        if ((mask & 1024) != 0) {
            newLastExitCheckMs = record.lastExitCheckMs;
        } else {
            newLastExitCheckMs = lastExitCheckMs;
        }
        if ((mask & 2048) != 0) {
            newLastReason = record.lastReason;
        } else {
            newLastReason = lastReason;
        }
        if ((mask & 4096) != 0) {
            newWriterVersionCode = record.writerVersionCode;
        } else {
            newWriterVersionCode = writerVersionCode;
        }
        // Returns a fresh instance; the source record is only read.
        return new AoRecord(newRev, newAoRev, newDesired, newPause, newQualification, newQualEpoch, newUnconfirmed, newAttempt, newCrashCount, newCrashVersionCode, newLastExitCheckMs, newLastReason, newWriterVersionCode);
    }

    @Override
    public final boolean equals(Object other) {
        // Checks the thirteen fields in constructor order and stops at the first mismatch. Enums
        // are compared by reference, while pause, qualification and attempt go through the
        // null-safe Intrinsics.areEqual. An object of any other class is never equal.
        if (this == other) {
            return true;
        }
        if (!(other instanceof AoRecord)) {
            return false;
        }
        AoRecord record = (AoRecord) other;
        if (this.rev != record.rev) {
            return false;
        }
        if (this.aoRev != record.aoRev) {
            return false;
        }
        if (this.desired != record.desired) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pause, record.pause)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qualification, record.qualification)) {
            return false;
        }
        if (this.qualEpoch != record.qualEpoch) {
            return false;
        }
        if (this.unconfirmed != record.unconfirmed) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attempt, record.attempt)) {
            return false;
        }
        if (this.crashCount != record.crashCount) {
            return false;
        }
        if (this.crashVersionCode != record.crashVersionCode) {
            return false;
        }
        if (this.lastExitCheckMs != record.lastExitCheckMs) {
            return false;
        }
        if (this.lastReason != record.lastReason) {
            return false;
        }
        if (this.writerVersionCode != record.writerVersionCode) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Chains the fields in constructor order as (fieldHash + running) * 31, and the TextUtil
        // helpers do the same step for primitives. A null pause, qualification or attempt adds 0,
        // and writerVersionCode is added last without the multiply. The same fields feed equals,
        // so equal records hash alike.
        int hashRev = Long.hashCode(this.rev) * 31;
        int hashAoRev = TextUtil.hashCombineLong(this.aoRev, hashRev, 31);
        int hashDesired = (this.desired.hashCode() + hashAoRev) * 31;
        AoPause aoPause = this.pause;
        int hashPause = (hashDesired + (aoPause == null ? 0 : aoPause.hashCode())) * 31;
        String qualificationValue = this.qualification;
        int hashQualification = (hashPause + (qualificationValue == null ? 0 : qualificationValue.hashCode())) * 31;
        int hashQualEpoch = TextUtil.hashCombineLong(this.qualEpoch, hashQualification, 31);
        int hashUnconfirmed = TextUtil.hashCombineInt(this.unconfirmed, hashQualEpoch, 31);
        AttemptMark attemptMark = this.attempt;
        int hashAttempt = (hashUnconfirmed + (attemptMark != null ? attemptMark.hashCode() : 0)) * 31;
        int hashCrashCount = TextUtil.hashCombineInt(this.crashCount, hashAttempt, 31);
        int hashCrashVersionCode = TextUtil.hashCombineLong(this.crashVersionCode, hashCrashCount, 31);
        int hashLastExitCheckMs = TextUtil.hashCombineLong(this.lastExitCheckMs, hashCrashVersionCode, 31);
        int hashLastReason = (this.lastReason.hashCode() + hashLastExitCheckMs) * 31;
        return Long.hashCode(this.writerVersionCode) + hashLastReason;
    }

    @Override
    public final String toString() {
        // Prints name=value pairs for all thirteen fields in constructor order inside
        // AoRecord(...); null fields print as null.
        StringBuilder sb = new StringBuilder("AoRecord(rev=");
        sb.append(this.rev);
        sb.append(", aoRev=");
        sb.append(this.aoRev);
        sb.append(", desired=");
        sb.append(this.desired);
        sb.append(", pause=");
        sb.append(this.pause);
        sb.append(", qualification=");
        sb.append(this.qualification);
        sb.append(", qualEpoch=").append(this.qualEpoch).append(", unconfirmed=");
        sb.append(this.unconfirmed);
        sb.append(", attempt=");
        sb.append(this.attempt);
        sb.append(", crashCount=");
        sb.append(this.crashCount);
        sb.append(", crashVersionCode=");
        sb.append(this.crashVersionCode);
        sb.append(", lastExitCheckMs=").append(this.lastExitCheckMs).append(", lastReason=");
        sb.append(this.lastReason);
        sb.append(", writerVersionCode=");
        sb.append(this.writerVersionCode);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Uses the same mask bits as copy. Bit 4 forces desired to ArmState.NONE and bit 512
     * forces crashVersionCode to 0; every other field starts at zero, null or LastStopReason.NONE.
     */
    public AoRecord(ArmState armState, long crashVersionCode, int mask) {
        // Example: mask 516 (4 plus 512) yields desired NONE and crashVersionCode 0 whatever was
        // passed, while mask 0 keeps both arguments.
        this(0L, 0L, (mask & 4) != 0 ? ArmState.NONE : armState, null, null, 0L, 0, null, 0, (mask & 512) != 0 ? 0L : crashVersionCode, 0L, LastStopReason.NONE, 0L);
    }

    // Getter names AlwaysOnUtils calls.
    public final ArmState getDesired() {
        return this.desired;
    }

    public final long getAoRev() {
        return this.aoRev;
    }

    public final long getQualEpoch() {
        return this.qualEpoch;
    }

    public final LastStopReason getLastReason() {
        return this.lastReason;
    }
}
