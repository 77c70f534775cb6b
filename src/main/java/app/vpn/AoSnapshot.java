/*
 * Carries one read-only view of run state, observed switch settings and scheduling fields, with
 * value-based equals, hashCode and toString. equals compares the fields in constructor-parameter
 * order and returns false at the first difference. hashCode folds the same fields in the same
 * order plus one constant term, so equal snapshots always hash alike. toString prints every field
 * in that order in the form AoSnapshot(name=value, ...), including a tunnelSessionId entry that
 * has no backing field.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class AoSnapshot {
   /**
    * May be null because the constructor does not check it. hashCode counts null as 0, toString
    * prints "null", and two null origins compare equal through the reference check in equals.
    */
   public final ResumeReason origin;
   public final boolean pendingRestart;
   public final ConnectionState runState;
   public final String alwaysOnObsSource;
   public final SwitchState lockdownObs;
   public final VpnOwnership schedulingOwner;
   public final long qualEpoch;
   public final SwitchState alwaysOnObs;
   public final boolean userIntentPending;
   public final String reason;
   public final DiagnosticLevel level;
   public final String lockdownObsSource;
   /**
    * Compared through Intrinsics.areEqual, the type's own equals, unlike the neighbouring
    * enum-typed fields, which are compared by reference.
    */
   public final AoStopDisposition stopDisposition;

   /**
    * Checked first in equals, so snapshots with different sequence numbers are told apart before
    * any other field is looked at.
    */
   public final long snapshotSeq;
   public final boolean inScope;
   /**
    * Nullable like origin: a null value contributes 0 to the hash, and two nulls are equal under
    * Intrinsics.areEqual.
    */
   public final String pauseUntil;
   public final boolean holdsForeground;
   public final boolean notificationsEnabled;
   public final AoPresentation presentation;
   public final long aoRev;

   /**
    * Parameter order differs from field declaration order, and equals, hashCode and toString all
    * follow the parameter order. Nine reference parameters are checked for null before any field
    * is assigned. A null in any of them throws an exception naming the parameter, so no half-built
    * snapshot exists. origin, pauseUntil and presentation are not checked.
    */
   public AoSnapshot(long snapshotSeq, 
      long aoRev, 
      long qualEpoch, 
      DiagnosticLevel level, 
      boolean inScope, 
      ConnectionState runState, 
      ResumeReason origin, 
      VpnOwnership schedulingOwner, 
      String reason, 
      String pauseUntil, 
      SwitchState alwaysOnObs, 
      String alwaysOnObsSource, 
      SwitchState lockdownObs, 
      String lockdownObsSource, 
      AoStopDisposition stopDisposition, 
      boolean pendingRestart, 
      boolean userIntentPending, 
      boolean notificationsEnabled, 
      boolean holdsForeground, 
      AoPresentation presentation) {
      super();
      Intrinsics.checkNotNullParameter(level, "level");
      Intrinsics.checkNotNullParameter(runState, "runState");
      Intrinsics.checkNotNullParameter(schedulingOwner, "schedulingOwner");
      Intrinsics.checkNotNullParameter(reason, "reason");
      Intrinsics.checkNotNullParameter(alwaysOnObs, "alwaysOnObs");
      Intrinsics.checkNotNullParameter(alwaysOnObsSource, "alwaysOnObsSource");
      Intrinsics.checkNotNullParameter(lockdownObs, "lockdownObs");
      Intrinsics.checkNotNullParameter(lockdownObsSource, "lockdownObsSource");
      Intrinsics.checkNotNullParameter(stopDisposition, "stopDisposition");
      this.snapshotSeq = snapshotSeq;
      this.aoRev = aoRev;
      this.qualEpoch = qualEpoch;
      this.level = level;
      this.inScope = inScope;
      this.runState = runState;
      this.origin = origin;
      this.schedulingOwner = schedulingOwner;
      this.reason = reason;
      this.pauseUntil = pauseUntil;
      this.alwaysOnObs = alwaysOnObs;
      this.alwaysOnObsSource = alwaysOnObsSource;
      this.lockdownObs = lockdownObs;
      this.lockdownObsSource = lockdownObsSource;
      this.stopDisposition = stopDisposition;
      this.pendingRestart = pendingRestart;
      this.userIntentPending = userIntentPending;
      this.notificationsEnabled = notificationsEnabled;
      this.holdsForeground = holdsForeground;
      this.presentation = presentation;
   }

   /**
    * Primitives and enum-typed fields are compared with == or !=. Strings and stopDisposition go
    * through Intrinsics.areEqual, which treats two nulls as equal and otherwise calls equals.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof AoSnapshot)) {
         return false;
      } else {
         AoSnapshot other = (AoSnapshot)o;
         if (this.snapshotSeq != other.snapshotSeq) {
            return false;
         } else if (this.aoRev != other.aoRev) {
            return false;
         } else if (this.qualEpoch != other.qualEpoch) {
            return false;
         } else if (this.level != other.level) {
            return false;
         } else if (this.inScope != other.inScope) {
            return false;
         } else if (this.runState != other.runState) {
            return false;
         } else if (this.origin != other.origin) {
            return false;
         } else if (this.schedulingOwner != other.schedulingOwner) {
            return false;
         } else if (!Intrinsics.areEqual(this.reason, other.reason)) {
            return false;
         } else if (!Intrinsics.areEqual(this.pauseUntil, other.pauseUntil)) {
            return false;
         } else if (this.alwaysOnObs != other.alwaysOnObs) {
            return false;
         } else if (!Intrinsics.areEqual(this.alwaysOnObsSource, other.alwaysOnObsSource)) {
            return false;
         } else if (this.lockdownObs != other.lockdownObs) {
            return false;
         } else if (!Intrinsics.areEqual(this.lockdownObsSource, other.lockdownObsSource)) {
            return false;
         } else if (!Intrinsics.areEqual(this.stopDisposition, other.stopDisposition)) {
            return false;
         } else if (this.pendingRestart != other.pendingRestart) {
            return false;
         } else if (this.userIntentPending != other.userIntentPending) {
            return false;
         } else if (this.notificationsEnabled != other.notificationsEnabled) {
            return false;
         } else if (this.holdsForeground != other.holdsForeground) {
            return false;
         } else {
            return this.presentation.equals(other.presentation);
         }
      }
   }

   public int hashCode() {
      // Each step adds the next field to the running result and multiplies by 31. The TextUtil
      // helpers receive the value, the running result and the multiplier 31, in the same field
      // order equals uses.
      int result = Long.hashCode(this.snapshotSeq) * 31;
      result = TextUtil.hashCombineLong(this.aoRev, result, 31);
      result = TextUtil.hashCombineLong(this.qualEpoch, result, 31);
      // level is added and multiplied inline, then that result goes to the boolean helper together
      // with inScope.
      result = TextUtil.hashCombineBoolean((this.level.hashCode() + result) * 31, 31, this.inScope);
      result = (this.runState.hashCode() + result) * 31;
      ResumeReason origin = this.origin;
      // A null origin adds 0, so snapshots equal with a null origin still hash the same.
      result = (result + (origin == null ? 0 : origin.hashCode())) * 31;
      result = (this.schedulingOwner.hashCode() + result) * 31;
      result = TextUtil.hashCombineString(this.reason, result, 31);
      String pauseUntil = this.pauseUntil;
      result = (result + (pauseUntil != null ? pauseUntil.hashCode() : 0)) * 31;
      result = (this.alwaysOnObs.hashCode() + result) * 31;
      result = TextUtil.hashCombineString(this.alwaysOnObsSource, result, 31);
      result = (this.lockdownObs.hashCode() + result) * 31;
      result = TextUtil.hashCombineString(this.lockdownObsSource, result, 31);
      // stopDisposition is added and multiplied inline, and the result is combined with
      // pendingRestart in one call.
      result = TextUtil.hashCombineBoolean((this.stopDisposition.hashCode() + result) * 31, 31, this.pendingRestart);
      result = TextUtil.hashCombineBoolean(result, 31, this.userIntentPending);
      result = TextUtil.hashCombineBoolean(result, 31, this.notificationsEnabled);
      // The tunnel session id is always 0
      result = TextUtil.hashCombineLong(0L, result, 31);
      result = TextUtil.hashCombineBoolean(result, 31, this.holdsForeground);
      // presentation is added last without a trailing multiply by 31.
      return this.presentation.hashCode() + result;
   }

   /**
    * Output follows constructor-parameter order. For example, aoRev 5 prints as ", aoRev=5" right
    * after snapshotSeq.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder("AoSnapshot(snapshotSeq=");
      builder.append(this.snapshotSeq);
      builder.append(", aoRev=");
      builder.append(this.aoRev);
      builder.append(", qualEpoch=").append(this.qualEpoch).append(", level=");
      builder.append(this.level);
      builder.append(", inScope=");
      builder.append(this.inScope);
      builder.append(", runState=");
      builder.append(this.runState);
      builder.append(", origin=");
      builder.append(this.origin);
      builder.append(", schedulingOwner=");
      builder.append(this.schedulingOwner);
      builder.append(", reason=");
      builder.append(this.reason);
      builder.append(", pauseUntil=");
      builder.append(this.pauseUntil);
      builder.append(", alwaysOnObs=");
      builder.append(this.alwaysOnObs);
      builder.append(", alwaysOnObsSource=");
      builder.append(this.alwaysOnObsSource);
      builder.append(", lockdownObs=");
      builder.append(this.lockdownObs);
      builder.append(", lockdownObsSource=");
      builder.append(this.lockdownObsSource);
      builder.append(", stopDisposition=");
      builder.append(this.stopDisposition);
      builder.append(", pendingRestart=");
      builder.append(this.pendingRestart);
      builder.append(", userIntentPending=");
      builder.append(this.userIntentPending);
      builder.append(", notificationsEnabled=");
      builder.append(this.notificationsEnabled);
      builder.append(", tunnelSessionId=");
      // A literal 0 with no field behind it. It matches the constant folded into hashCode and is
      // ignored by equals.
      builder.append(0);
      builder.append(", holdsForeground=");
      builder.append(this.holdsForeground);
      builder.append(", presentation=");
      builder.append(this.presentation);
      builder.append(")");
      return builder.toString();
   }
}
