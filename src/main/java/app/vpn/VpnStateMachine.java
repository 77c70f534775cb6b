/*
 * Drives a VPN connection as an event-driven state machine: onEvent takes each event, and the
 * handlers replace state with AoState copies while appending commands and diagnostics to effects
 * (timer arming, controls, ConnectOnce, reminders). Until JournalLoaded arrives the machine stays
 * in LOADING and queues events, then restores the record and replays the queue through drainQueue.
 * Handlers call each other directly, so one event can pass through several run states, and every
 * run-state change goes through transition, which also cancels timers. Timers and controls take
 * ids from the same counter in the state, and a timer firing counts only while its token still
 * matches. The dirty, writePending and teardownPending flags are raised for whoever reads them;
 * nothing in this class lowers them.
 */
package app.vpn;

import app.proxy.JournalEntry;
import kotlin.ranges.RangesKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All fields are public and changed in place. A local such as aoState is a snapshot: after any
 * call to another handler it may be out of date, which is why the code reads this.state again
 * after such calls.
 */
public final class VpnStateMachine {
    /**
     * Timer kinds that transition cancels on a run-state change and on any entry to ATTEMPTING or
     * CANCELLING. WRITE_RETRY and RECYCLE are not listed: a write retry survives transitions, and
     * transition cancels RECYCLE only on entering a state outside transientStates.
     */
    public static final List timerKinds;
    /**
     * States that keep a pending RECYCLE timer across transition. Entering any other state, such
     * as CONNECTED, IDLE or NEEDS_USER, cancels RECYCLE; that is why the 60000 ms RECYCLE armed in
     * onSessionResult survives the BACKOFF that follows it.
     */
    public static final Set transientStates;
    /**
     * NEEDS_USER reasons for which a new SystemEntry runs armPolicy and evaluate again; for other
     * reasons a retry needs the extra conditions checked in onEvent's NEEDS_USER case, or the
     * reminder is repeated.
     */
    public static final Set exhaustedReasons;
    /**
     * NEEDS_USER reasons that an evaluate request reaching onControlResult retries as an
     * AUTO_RETRY attempt with flags 4, which bypasses the unconfirmed-attempt budget. Unlike
     * exhaustedReasons it leaves out BIND_REJECTED and STORAGE_UNAVAILABLE.
     */
    public static final Set configReasons;
    /**
     * Directive kinds that completeOperation turns into IDLE when isArmed is false; IDLE and
     * SUSPENDED directives are applied as given.
     */
    public static final Set armedOnlyKinds;
    /**
     * Raised whenever the record really changes through updateSettings, by a WRITE_RETRY firing,
     * by load-time record adjustments and by the CORRUPT-journal quarantine; nothing in this class
     * lowers it.
     */
    public boolean dirty;
    /**
     * Raised by attemptConnect when the journal is usable and the prerecord write should be made;
     * the attempt then stays in PRERECORD until flushWrite runs.
     */
    public boolean writePending;
    /**
     * Raised by drainQueue before a failure event is replayed and by onControlResult before it
     * replays a SystemEntry; nothing in this class lowers it.
     */
    public boolean teardownPending;
    /**
     * Set once markStopped has emitted EngineShutdown. isTornDown treats it like an ABSENT engine,
     * so afterwards startConnect emits NotReady instead of dispatching and evaluate sends no
     * probe.
     */
    public boolean stopped;
    /**
     * Source of the diagnostic level, sdk and versionCode. The OFF level makes onEvent ignore
     * events, and the BASIC level enables the network wait cap and the exhaustion check in
     * retryOrExhaust.
     */
    public final AoConfig platform;
    public final AoState initialState;
    /**
     * Facts for the current step: elapsed and wall clocks, boot count, network, engine state,
     * config presence and the random value handed to retryDelay. Deadlines kept in the state are
     * compared with config.elapsedMs.
     */
    public final VpnFacts config;
    /**
     * Current AoState. Each step installs a new copy built by AoState.copy instead of changing
     * fields, so a reference taken earlier still shows the old values.
     */
    public AoState state;
    /**
     * Effects in the order they were produced; handlers only append, and nothing here removes
     * entries.
     */
    public final ArrayList effects;

    static {
        timerKinds = CollectionsKt.listOf(
                TimerKind.ATTEMPT_DEADLINE,
                TimerKind.BACKOFF_DUE,
                TimerKind.CONTROL_DEADLINE,
                TimerKind.STOP_DEADLINE,
                TimerKind.WRITE_WAIT,
                TimerKind.STABLE30,
                TimerKind.STABLE120,
                TimerKind.WAIT_CAP
        );
        transientStates = SetsKt.setOf(
                ConnectionState.EVALUATING,
                ConnectionState.HANDOFF_IN,
                ConnectionState.WAIT_NETWORK,
                ConnectionState.PRERECORD,
                ConnectionState.ATTEMPTING,
                ConnectionState.CANCELLING,
                ConnectionState.BACKOFF
        );
        exhaustedReasons = SetsKt.setOf(
                StartFailure.ATTEMPTS_EXHAUSTED,
                StartFailure.BIND_REJECTED,
                StartFailure.CONFIG_INVALID,
                StartFailure.CONFIG_CORRUPT,
                StartFailure.NO_CONFIG,
                StartFailure.PER_APP_EMPTY,
                StartFailure.STORAGE_UNAVAILABLE
        );
        SetsKt.setOf(
                StartFailure.CRASH_LOOP,
                StartFailure.EXECUTOR_UNRESPONSIVE,
                StartFailure.JOURNAL_UNREADABLE
        );
        configReasons = SetsKt.setOf(
                StartFailure.ATTEMPTS_EXHAUSTED,
                StartFailure.CONFIG_INVALID,
                StartFailure.CONFIG_CORRUPT,
                StartFailure.NO_CONFIG,
                StartFailure.PER_APP_EMPTY
        );
        SetsKt.setOf(
                ConnectionState.ATTEMPTING,
                ConnectionState.HANDOFF_IN,
                ConnectionState.CANCELLING
        );
        armedOnlyKinds = SetsKt.setOf(
                RetryState.BACKOFF,
                RetryState.WAIT_NETWORK,
                RetryState.NEEDS_USER,
                RetryState.STANDBY
        );
    }

    /**
     * state starts equal to initialState and effects starts empty; effects then accumulates over
     * every later call.
     */
    public VpnStateMachine(AoConfig platform, AoState initialState, VpnFacts config) {
        this.platform = platform;
        this.initialState = initialState;
        this.config = config;
        this.state = initialState;
        this.effects = new ArrayList();
    }

    /**
     * Handles a timer firing. The event counts only if its token equals the one stored for that
     * kind in state.timers; otherwise only a stale_timer_ diagnostic is added. A matching firing
     * removes the kind from the map before dispatching, and most branches then check the run
     * state, so a timer that outlived its state does nothing.
     */
    public final void onTimerFired(TimerFired event) {
        Map timers = this.state.timers;
        TimerKind timerKind = event.timer;
        Long l = (Long) timers.get(timerKind);
        long j = event.token;
        ArrayList arrayList = this.effects;
        // Example: BACKOFF_DUE was armed with token 7 and then re-armed with token 9; a firing
        // that carries 7 misses here and leaves stale_timer_BACKOFF_DUE. A null entry means the
        // kind was cancelled or never armed.
        if (l == null || l.longValue() != j) {
            String l3 = "stale_timer_".concat(timerKind.name());
            ((List) arrayList).add(new Diagnostic(l3));
            return;
        }
        AoState aoState = this.state;
        Map k = MapsKt.toMutableMap(aoState.timers);
        k.remove(timerKind);
        // A map of size 0 or 1 is converted to Kotlin's read-only empty or singleton map, and a
        // larger one stays as the mutable copy; cancelTimer shrinks its map the same way.
        int size = k.size();
        if (size == 0) {
            k = MapsKt.emptyMap();
        } else if (size == 1) {
            k = MapsKt.toSingletonMap(k);
        }

        // The state copy carries the reduced map k, so the same firing cannot match a second time.
        this.state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L,
                0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false,
                0L, 0L, false, 0L, null, false, null, null, false, 0L, 0,
                0L, false, false, false, false, null, false, false, false,
                false, false, null, null, k, -1, 16777215
        );
        switch (timerKind) {
            case ATTEMPT_DEADLINE: {
                AoState aoState2 = this.state;
                if (aoState2.runState == ConnectionState.ATTEMPTING) {
                    // After dispatch the in-flight attempt is cancelled and routed to BACKOFF.
                    // Before dispatch there is nothing to cancel: the machine adds a diagnostic,
                    // runs markStopped and lets retryOrIdle choose between reconnecting, IDLE,
                    // WAIT_NETWORK and BACKOFF.
                    if (aoState2.attemptDispatched) {
                        cancelAndRoute(new ResumeStep(RetryState.BACKOFF, null, null, null, null, 30), false);
                        return;
                    } else {
                        String str2 = "attempt_deadline_before_dispatch";
                        ((List) arrayList).add(new Diagnostic(str2));
                        this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null, null, null, -2097153, 33554431);
                        markStopped();
                        retryOrIdle();
                        return;
                    }
                }
                return;
            }
            case BACKOFF_DUE:
                // Backoff over: retryOrExhaust either ends in NEEDS_USER with ATTEMPTS_EXHAUSTED
                // on the BASIC level when no further delay exists, or requests an AUTO_RETRY
                // attempt with flags 6, so manualRequest is false.
                if (this.state.runState == ConnectionState.BACKOFF) {
                    retryOrExhaust();
                    return;
                }
                return;
            case CONTROL_DEADLINE:
                // The unanswered control is judged by the current run state: EVALUATING or
                // CANCELLING means an unresponsive executor, HANDOFF_IN cancels into BACKOFF, and
                // RETURNING goes idle through handleReturnUnanswered. Other states drop the
                // deadline.
                switch (this.state.runState) {
                    case EVALUATING:
                    case CANCELLING:
                        onExecutorUnresponsive();
                        return;
                    case HANDOFF_IN:
                        cancelAndRoute(new ResumeStep(RetryState.BACKOFF, null, null, null, null, 30), false);
                        return;
                    case RETURNING:
                        handleReturnUnanswered();
                        return;
                    default:
                        return;
                }
            case STOP_DEADLINE:
                // Only a STOP_DEADLINE that fires while still STOPPING forces the stop; other
                // states ignore it.
                if (this.state.runState == ConnectionState.STOPPING) {
                    stopNow();
                    return;
                }
                return;
            case WRITE_WAIT: {
                // awaitRev 0 means no write is being awaited. The streak rises only for a revision
                // newer than lastFailedRev, so a timeout and a failed JournalWritten for the same
                // revision count once.
                AoState aoState2 = this.state;
                long j2 = aoState2.awaitRev;
                if (j2 != 0 && aoState2.durableRev < j2) {
                    if (j2 > aoState2.lastFailedRev) {
                        this.state = AoState.copy(
                                aoState2, null, null, null, null, null, null, null, 0L, 0L, 0L,
                                j2, aoState2.writeFailStreak + 1, 0, false, false, null, null, 0L, 0L, 0L, false,
                                0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false,
                                false, false, false, null, false, false, false, false, false, null, null, null, -6145, 33554431
                        );
                    }
                    ((List) arrayList).add(new Diagnostic("journal_write_timeout"));
                    // The wait ends as a failure: in PRERECORD finishPrerecord(false) decides
                    // between connecting anyway, backing off and STORAGE_UNAVAILABLE; in STOPPING
                    // the stop is reported as not durable.
                    flushWrite(false);
                    return;
                }
                return;
            }
            case WRITE_RETRY: {
                AoState aoState4 = this.state;
                // Nothing to retry once every issued revision is durable, and no retry is tried
                // without journal access. Otherwise the retry step grows by one and dirty is
                // raised so the record is written again; a later failure takes the delay at the
                // new step index from writeRetryDelaysMs.
                if (aoState4.durableRev >= aoState4.issuedRev || !hasJournalAccess()) {
                    return;
                }
                AoState aoState5 = this.state;
                this.state = AoState.copy(
                        aoState5, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, aoState5.writeRetryStep + 1, false, false, null, null, 0L, 0L, 0L, false,
                        0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false,
                        false, false, false, null, false, false, false, false, false, null, null, null, -8193, 33554431
                );
                this.dirty = true;
                return;
            }
            case WAIT_CAP:
                // The cap is enforced only on the BASIC level, the same condition under which
                // waitForNetwork arms WAIT_CAP; it turns a long network wait into NEEDS_USER with
                // ATTEMPTS_EXHAUSTED.
                if (this.state.runState == ConnectionState.WAIT_NETWORK && this.platform.effectiveCompileLevel() == DiagnosticLevel.BASIC) {
                    route(needsUser(StartFailure.ATTEMPTS_EXHAUSTED));
                    return;
                }
                return;
            case RECYCLE:
                this.state = AoState.copy(
                        this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                        0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L,
                        null, false, null, null, false, 0L, 0, 0L, false, false, false, false,
                        null, false, false, false, false, false, null, null, null, -1, 33554415
                );
                return;
            case STABLE30: {
                AoState aoState6 = this.state;
                if (aoState6.runState == ConnectionState.CONNECTED) {
                    this.state = AoState.copy(
                            aoState6, null, null, null, null, null, null, null, 0L, 0L, 0L,
                            0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false,
                            0L, 0L, false, 0L, null, false, null, null, false, 0L, 0,
                            0L, false, false, false, false, null, false, false, false,
                            false, false, null, null, null, -1, 33554427
                    );
                    return;
                }
                return;
            }
            case STABLE120: {
                // Two minutes connected: the value passed as the record's unconfirmed count is 0
                // when the mode is UNKNOWN and the current count otherwise. Example: unconfirmed 3
                // with mode UNKNOWN becomes 0, which lets automatic attempts pass the budget check
                // again. updateSettings runs only when the copy differs from the record.
                AoState aoState7 = this.state;
                if (aoState7.runState == ConnectionState.CONNECTED) {
                    long j4 = aoState7.sessionId;
                    SwitchState switchState = resolveMode(j4);
                    int i4 = (switchState == SwitchState.UNKNOWN) ? 1 : 0;
                    AoRecord aoRecord = this.state.record;
                    int i5 = i4 == 0 ? aoRecord.unconfirmed : 0;
                    AoRecord updated = AoRecord.copy(aoRecord, 0L, 0L, null, null, null, 0L, i5, null, 0, 0L, 0L, null, 0L, 7743);
                    if (!updated.equals(this.state.record)) {
                        updateSettings(updated);
                        return;
                    }
                }
                return;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Runs when the prerecord write has ended. A durable write goes straight to startConnect. A
     * failed write still connects when the attempt or a system grant allows it; without either, a
     * writeFailStreak of 3 or more gives NEEDS_USER with STORAGE_UNAVAILABLE and a smaller streak
     * schedules a normal backoff. Example: streak 2 with no grant backs off one step further.
     */
    public final void finishPrerecord(boolean durableWriteOk) {
        AoState aoState = this.state;
        ResumeReason resumeReason = aoState.origin;
        // Without a recorded origin the attempt continues as AUTO_RETRY.
        if (resumeReason == null) {
            resumeReason = ResumeReason.AUTO_RETRY;
        }
        if (durableWriteOk) {
            startConnect(resumeReason);
            return;
        }
        boolean z2 = aoState.sysGrant;
        if (!aoState.attemptGrant && !z2) {
            if (aoState.writeFailStreak >= 3) {
                route(needsUser(StartFailure.STORAGE_UNAVAILABLE));
                return;
            } else {
                scheduleBackoff(null);
                return;
            }
        }
        if (!aoState.attemptGrant) {
            this.state = AoState.copy(
                    aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, true, 0L,
                    null, false, null, null, false, 0L, 0, 0L, false, false, false, false,
                    null, false, false, false, false, false, null, null, null, -33587201,
                    33554431
            );
        }
        // Reaching here means a grant covers the failed write: the connection goes ahead, and the
        // diagnostic records that the prerecord was not durable.
        Diagnostic diag = new Diagnostic("prerecord_durable_false");
        effects.add(diag);
        startConnect(resumeReason);
    }

    /**
     * True only when the record holds a qualification and the epoch captured for the current
     * attempt differs from the record's qualEpoch. With no qualification the result is false
     * whatever the epochs are.
     */
    public final boolean hasStaleQualification() {
        boolean z;
        AoState aoState = this.state;
        AoRecord aoRecord = aoState.record;
        if (aoRecord.qualification != null) {
            if (aoState.attemptQualEpoch != aoRecord.qualEpoch) {
                z = true;
                return z;
            }
        }
        z = false;
        return z;
    }

    /**
     * Replays events one at a time through onEvent, lowest code first. Only a strictly lower code
     * replaces the pick, so ties keep queue order. Example: codes [5, 2, 2] run as the first 2,
     * the second 2, then 5. Each failure event raises teardownPending before it runs. The argument
     * is copied into a new ArrayList, so the caller's list is left unchanged.
     */
    public final void drainQueue(List queue) {
        ArrayList pending = new ArrayList(queue);
        while (!pending.isEmpty()) {
            int size2 = pending.size();
            int bestIndex = 0;
            // Picks the queued event with the lowest code first.
            for (int i = 1; i < size2; i++) {
                StateBase a = (StateBase) pending.get(i);
                StateBase b = (StateBase) pending.get(bestIndex);

                if (a.code < b.code) {
                    bestIndex = i;
                }
            }
            pending.get(bestIndex);
            StateBase next = (StateBase) pending.remove(bestIndex);

            if (next.isFailure()) {
                teardownPending = true;
            }
            onEvent(next);
        }
    }

    /**
     * Wraps a reason in a NEEDS_USER directive; applyDirective later turns it into
     * needUser(reason).
     */
    public static ResumeStep needsUser(StartFailure reason) {
        return new ResumeStep(RetryState.NEEDS_USER, reason, null, null, null, 28);
    }

    /**
     * Answers a RETURN control that timed out or failed: Interrupt, a return_unanswered
     * diagnostic, then IDLE. While hasPendingControl is true markStopped is skipped, so no
     * EngineShutdown is emitted.
     */
    public final void handleReturnUnanswered() {
        ArrayList arrayList = this.effects;
        arrayList.add(Interrupt.INSTANCE);
        arrayList.add(new Diagnostic("return_unanswered"));
        if (!hasPendingControl()) {
            markStopped();
        }
        becomeIdle(null);
    }

    public final void checkControl(CancelPlan plan) {
        ConnectionState runState = state.runState;
        ConnectionState loading = ConnectionState.LOADING;
    }

    /**
     * Forces a stop to finish: Interrupt first, markStopped unless a control is still pending,
     * then stopOrShutdown(false) reports StopFinished and picks the next state.
     */
    public final void stopNow() {
        effects.add(Interrupt.INSTANCE);
        if (!hasPendingControl()) {
            markStopped();
        }
        stopOrShutdown(false);
    }

    /**
     * True only when suspectEngine is non-null and equal to 0 and the engine is not torn down
     * (stopped false, engine not ABSENT).
     */
    public final boolean isStopPending() {
        boolean z;
        if (state.suspectEngine != null) {
            if (!isTornDown()) {
                Long l = state.suspectEngine;
                long j = 0L;
                if (l != null && j == l.longValue()) {
                    z = true;
                    return z;
                }
            }
        }
        z = false;
        return z;
    }

    /**
     * Runs markStopped when isStopPending holds. It returns false on both paths; the callers
     * ignore the result and call it for the side effect before starting a new attempt.
     */
    public final boolean settleStop() {
        boolean isStopPending = isStopPending();
        if (!isStopPending) {
            return false;
        }
        markStopped();
        return false;
    }

    /**
     * Chooses what follows a failed or abandoned attempt. A pending user intent reconnects at
     * once; an unarmed machine goes IDLE; an armed one first lets armPolicy persist ARMED, then
     * waits for network with the backoff step raised by one when the network is UNAVAILABLE, or
     * else schedules the next backoff.
     */
    public final void retryOrIdle() {
        if (state.userIntentPending) {
            connectByUser();
            return;
        }
        if (!isArmed()) {
            route(new ResumeStep(RetryState.IDLE, null, null, null, null, 30));
            return;
        }
        armPolicy();
        if (this.config.network == Availability.UNAVAILABLE) {
            AoState aoState = this.state;
            int i = aoState.backoffStep + 1;
            this.state = AoState.copy(
                    aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                    false, 0L, null, false, null, null, false, 0L, i, 0L, false,
                    false, false, false, null, false, false, false, false, false, null,
                    null, null, -1, 33554427
            );
            waitForNetwork(ResumeReason.AUTO_RETRY, false);
            return;
        }
        scheduleBackoff(null);
    }

    /**
     * Enters ATTEMPTING and tries to dispatch ConnectOnce. transition cancels the listed timers
     * even when already ATTEMPTING, then ATTEMPT_DEADLINE is armed for 310000 ms, 10000 ms beyond
     * the elapsedMs + 300000 value j4 that goes into the state copy. Dispatch needs a READY engine
     * and no earlier markStopped; otherwise NotReady is emitted and the attempt waits for its
     * deadline.
     */
    public final void startConnect(ResumeReason origin) {
        settleStop();
        long j = state.nextId;
        transition(this, ConnectionState.ATTEMPTING, origin, null, 12);
        AoState aoState = this.state;
        VpnFacts overrideConfig = this.config;
        long j4 = overrideConfig.elapsedMs + 300000L;
        long j3 = aoState.record.qualEpoch;
        boolean userIntentPending;
        // A USER_CONNECT attempt clears the pending user intent; other origins carry it over
        // unchanged.
        if (origin == ResumeReason.USER_CONNECT) {
            userIntentPending = false;
        } else {
            userIntentPending = aoState.userIntentPending;
        }
        this.state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, j + 1L, j, false, j4,
                j3, false, 0L, null, false, null, null, false, 0L, 0,
                0L, false, false, userIntentPending, false, null, false, false, false,
                false, false, null, null, null, -32505857, 33553343
        );
        armTimer(TimerKind.ATTEMPT_DEADLINE, 310000L);
        ArrayList arrayList = this.effects;
        if (!this.stopped && overrideConfig.engine == ServiceState.READY) {
            ResumeReason a = state.origin;

            if (a == null) {
                return;
            }
            // A non-automatic origin always dispatches; an automatic one only while isArmed holds.
            if (!a.isAutomatic() || isArmed()) {
                AoState aoState2 = state;

                AoState startAo = AoState.copy(
                        aoState2, null, null, null, null, null, null, null, 0L, 0L, 0L,
                        0L, 0, 0, false, false, null, null, 0L, 0L, 0L, true,
                        0L, 0L, false, 0L, null, false, null, null, false, 0L,
                        0, 0L, false, false, false, false, null, false, false,
                        false, false, false, null, null, null, -4194305, 33553919
                );
                this.state = startAo;
                // The remaining time sent is the stored deadline minus elapsedMs, floored at 0;
                // only automatic origins send the stored qualification, others send null.
                arrayList.add(
                        new ConnectOnce(
                                startAo.attemptId,
                                a,
                                startAo.record.aoRev,
                                Math.max(startAo.attemptDeadlineAt - overrideConfig.elapsedMs, 0L),
                                a.isAutomatic() ? state.record.qualification : null,
                                state.attemptQualEpoch
                        )
                );
                return;
            }
            // The automatic intent ended before dispatch: the attempt is abandoned, then a pending
            // user intent reconnects, else the machine goes IDLE.
            String str = "intent_ended_before_dispatch";
            arrayList.add(new Diagnostic(str));

            AoState aoState3 = state;

            this.state = AoState.copy(
                    aoState3, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false,
                    0L, null, false, null, null, false, 0L, 0, 0L, false, false,
                    false, false, null, false, false, false, false, false, null, null, null,
                    -2097153, 33554431
            );
            if (this.state.userIntentPending) {
                connectByUser();
            } else {
                route(new ResumeStep(RetryState.IDLE, null, null, null, null, 30));
            }
            return;
        }
        // Engine not READY or already stopped: the machine stays in ATTEMPTING with
        // ATTEMPT_DEADLINE armed, and only NotReady is emitted.
        arrayList.add(NotReady.INSTANCE);
    }

    /**
     * Enters BACKOFF and arms BACKOFF_DUE. Without wallDueAt the step is backoffStep + 1 and the
     * delay comes from AlwaysOnUtils.retryDelay, with null read as 0. With wallDueAt the step
     * stays (at least 1) and the delay is the time left, floored at 0. Example: backoffStep 2 and
     * no wallDueAt gives step 3; wallDueAt 5000 at elapsedMs 7000 keeps step 2 and arms the timer
     * with 0.
     */
    public final void scheduleBackoff(Long wallDueAt) {
        VpnFacts overrideConfig = this.config;
        long j3 = overrideConfig.elapsedMs;
        int step = 1;
        AoState aoState = this.state;
        if (wallDueAt != null) {
            int i = aoState.backoffStep;
            if (i >= 1) {
                step = i;
            }
        } else {
            step = 1 + aoState.backoffStep;
        }
        long longValue = 0L;
        if (wallDueAt != null) {
            long remaining = wallDueAt - j3;
            if (remaining >= 0L) {
                longValue = remaining;
            }
        } else {
            Long l2 = AlwaysOnUtils.retryDelay(this.platform.effectiveCompileLevel(), step, overrideConfig.random01);
            if (l2 != null) {
                longValue = l2;
            }
        }
        transition(this, ConnectionState.BACKOFF, null, null, 14);
        // The copy stores the step and the due time elapsedMs + delay; the timer below is armed
        // with the same delay.
        this.state = AoState.copy(
                this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                false, 0L, null, false, null, null, false, 0L, step, j3 + longValue,
                false, false, false, false, null, false, false, false, false, false, null,
                null, null, -1, 33554419
        );
        armTimer(TimerKind.BACKOFF_DUE, longValue);
    }

    /**
     * Stops what is in flight and stores where to go next. With the engine torn down and no
     * engine-side operation, nothing can be cancelled, so the directive is applied at once, with
     * BACKOFF turned into IDLE when unarmed. Otherwise the machine enters CANCELLING, sends a
     * CANCEL or TEARDOWN control and stores a CancelPlan that onCancellingEvent and
     * completeOperation carry out later.
     */
    public final void cancelAndRoute(ResumeStep directive, boolean teardown) {
        RetryState retryState3 = directive.kind;
        AoState aoState = this.state;
        ConnectionState running = aoState.runState;
        // z is true for a dispatched attempt or a handoff in progress; only then is a torn-down
        // engine still sent a cancel.
        boolean z = (running == ConnectionState.ATTEMPTING && aoState.attemptDispatched) || running == ConnectionState.HANDOFF_IN;
        if (isTornDown() && !z) {

            ArrayList arrayList = this.effects;
            String str = "teardown_without_engine";
            arrayList.add(new Diagnostic(str));

            AoState aoState2 = this.state;

            this.state = AoState.copy(
                    aoState2, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                    false, 0L, null, false, null, null, false, 0L, 0, 0L, false,
                    false, false, false, null, false, false, false, false, false, null,
                    null, null, -6291457, 33554431
            );
            if (retryState3 == RetryState.BACKOFF && !isArmed()) {
                becomeIdle(null);
                return;
            }
            if (retryState3 == RetryState.BACKOFF || retryState3 == RetryState.WAIT_NETWORK) {
                armPolicy();
            }
            applyDirective(directive);
            return;
        }
        long controlId;
        // Cancel target: a handoff is aimed at its controlId, an attempt at its attemptId,
        // anything else at 0.
        switch (this.state.runState) {
            case HANDOFF_IN:
                controlId = this.state.controlId;
                break;
            case ATTEMPTING:
                controlId = this.state.attemptId;
                break;
            default:
                controlId = 0L;
                break;
        }
        AoState aoState5 = this.state;
        ConnectionState cancelRunning = aoState5.runState;
        // pendingOrigin, wakeAfter and notedLoss are read while the state still shows ATTEMPTING.
        // transition with flags 14 drops the origin and passes a null noted loss outside
        // RETURNING, so the copy after it passes the captured notedLoss back in.
        ResumeReason pendingOrigin =
                cancelRunning == ConnectionState.ATTEMPTING && controlId != 0L ? aoState5.origin : null;
        int i3 = cancelRunning == ConnectionState.ATTEMPTING ? 1 : 0;
        boolean wakeAfter = cancelRunning == ConnectionState.ATTEMPTING && aoState5.adoptPending;
        NotedLoss notedLoss = i3 != 0 ? aoState5.notedLoss : null;

        transition(this, ConnectionState.CANCELLING, null, null, 14);
        AoState cancelling = this.state = AoState.copy(
                this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L,
                null, false, null, null, false, 0L, 0, 0L, false, false,
                false, false, notedLoss, false, false, false, false, false, null, null, null, -1, 33553407
        );
        if (i3 == 0) {
            this.state = AoState.copy(
                    cancelling, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                    false, 0L, null, false, null, null, false, 0L, 0, 0L, false,
                    false, false, false, null, false, false, false, false, false, null,
                    null, null, -2097153, 33554431
            );
        }
        // flags 20 = 16 + 4: the 10000 ms budget is kept and the stop id is sent as 0, while the
        // target stays controlId. CONTROL_DEADLINE is armed for the same 10000 ms.
        beginOperation(this, teardown ? ControlAction.TEARDOWN : ControlAction.CANCEL, 10000L, controlId, 0L, 20);
        AoState aoState6 = this.state;

        this.state = AoState.copy(
                aoState6, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                false, 0L, null, false,
                new CancelPlan(
                        directive,
                        teardown,
                        controlId,
                        pendingOrigin,
                        aoState6.controlId,
                        false,
                        null,
                        wakeAfter,
                        false,
                        false,
                        false,
                        false
                ),
                null, false, 0L, 0,
                0L, false,
                false, false, false,
                null, false, false, false,
                false, false, null,
                null, null, -1073741825, 33554431
        );
    }

    /**
     * Enters CONNECTED and arms the stability timers, STABLE30 at 30000 ms and STABLE120 at 120000
     * ms. A session id of 0 keeps the previous one. RECYCLE is also cancelled here; transition
     * already does so for CONNECTED, and cancelTimer does nothing for an absent kind.
     */
    public final void onConnected(long sessionId) {
        transition(this, ConnectionState.CONNECTED, null, null, 14);
        cancelTimer(TimerKind.RECYCLE);

        AoState aoState = this.state;

        this.state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                false, false, null, null, (sessionId != 0L ? sessionId : aoState.sessionId), 0L, 0L, false, 0L, 0L,
                false, 0L, null, false, null, null, false, 0L, 0, 0L,
                false, false, false, false, null, false, false, false, false, false,
                null, null, null, -2621441, 33554351
        );
        armTimer(TimerKind.STABLE30, 30000L);
        armTimer(TimerKind.STABLE120, 120000L);
    }

    /**
     * Enters RETURNING, writes a record with aoRev + 1 and desired NONE, then sends a RETURN
     * control. flags 28 = 16 + 8 + 4: the 10000 ms budget is kept, target and stop id are sent as
     * 0, and CONTROL_DEADLINE bounds the reply.
     */
    public final void beginReturn() {
        transition(this, ConnectionState.RETURNING, null, null, 14);
        AoRecord aoRecord = (this.state = AoState.copy(
                this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                false, 0L, null, false, null, null, false, 0L, 0, 0L, false,
                false, false, false, null, false, false, false, false, false, null,
                null, null, -2097153, 33554367
        )).record;
        updateSettings(AoRecord.copy(aoRecord, 0L, 1L + aoRecord.aoRev, ArmState.NONE, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 8177));
        this.state = AoState.copy(
                this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                false, 0L, null, false, null, null, false, 0L, 0, 0L, false,
                false, false, false, null, false, false, false, false, false, null,
                null, null, -49153, 33554431
        );
        beginOperation(this, ControlAction.RETURN, 10000L, 0L, 0L, 28);
    }

    public final void route(ResumeStep directive) {
        if (state.runState != ConnectionState.CONNECTED) {
            ConnectionState returning = ConnectionState.RETURNING;
        }
        applyDirective(directive);
    }

    /**
     * Applies the follow-ups a finished control asked for: the evaluate request passed in, plus
     * the plan's autostart, restore and wake flags. Three run states are handled inside the
     * switch; ordinals 1, 2 and 13 continue to the steps after it, and others return. The case
     * numbers are ConnectionState ordinals, so they follow that enum's declaration order.
     */
    public final void onControlResult(CancelPlan plan, boolean evaluateRequested) {
        boolean autoReconnectRequested = plan.autostartAfter;
        boolean restoreRequested = plan.sysAfter;
        boolean attemptGrantAfter = plan.wakeAfter;
        ConnectionState runState = state.runState;
        // Switches on the ConnectionState ordinal.
        switch (runState.ordinal()) {
            case 1:
            case 2:
            case 13:
                break;
            // Returns unless an evaluate or wake request came and the network is available; then
            // it attempts again with the pending origin (AUTO_RETRY if none) and the pending
            // one-shot flag as manualRequest, passing fromNetworkWait true so the network check is
            // skipped.
            case 5: {
                VpnFacts overrideConfig = this.config;
                if ((!evaluateRequested && !attemptGrantAfter) || overrideConfig.network == Availability.UNAVAILABLE) {
                    return;
                }
                AoState aoState = this.state;
                ResumeReason resumeReason = aoState.pendingOrigin;
                attemptConnect(resumeReason == null ? ResumeReason.AUTO_RETRY : resumeReason, aoState.pendingOneShot, true);
                return;
            }
            case 8: {
                AoState aoState3 = this.state;

                // Requests are merged with OR into the stored CancelPlan, so a later call cannot
                // clear a flag an earlier one set, and an evaluate request is kept for later.
                // Example: a stored sysAfter true plus a new restoreRequested false stays true.
                boolean evaluateAfter = aoState3.dueReeval || evaluateRequested;

                CancelPlan coalesced = aoState3.cancel;
                CancelPlan updated;
                if (coalesced != null) {
                    boolean sysAfter = coalesced.sysAfter || restoreRequested;
                    boolean autostartAfter = coalesced.autostartAfter || autoReconnectRequested;
                    updated = CancelPlan.copyWith(
                            coalesced,
                            null,
                            0L,
                            false,
                            null,
                            sysAfter,
                            coalesced.wakeAfter || attemptGrantAfter,
                            autostartAfter,
                            1023
                    );
                } else {
                    updated = null;
                }

                this.state = AoState.copy(
                        aoState3, null, null, null, null, null, null, null, 0L, 0L, 0L,
                        0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false,
                        0L, 0L, false, 0L, null, false, updated, null, false,
                        0L, 0, 0L, false, evaluateAfter,
                        false, false, null, false, false, false,
                        false, false, null, null, null, -1073741825, 33554399
                );
                return;
            }
            case 10: {
                // Acts on an evaluate request, or on a wake once elapsedMs has reached
                // backoffDueAt; BACKOFF_DUE is then cancelled and the retry happens now. Example:
                // due 9000, elapsed 8000, wake only: it returns and lets the timer fire.
                if (!evaluateRequested && (!attemptGrantAfter || this.config.elapsedMs < this.state.backoffDueAt)) {
                    return;
                }
                cancelTimer(TimerKind.BACKOFF_DUE);
                retryOrExhaust();
                return;
            }
            default:
                return;
        }
        // Restoring comes first: with teardownPending raised, a SystemEntry is replayed through
        // onEvent. Else an autostart request from IDLE starts an APP_AUTOSTART connection. Else an
        // evaluate request retries a NEEDS_USER whose reason is in configReasons, or is
        // NO_QUALIFICATION with a stale qualification.
        if (restoreRequested) {
            teardownPending = true;
            onEvent(SystemEntry.SYSTEM);
            return;
        }
        if (autoReconnectRequested && state.runState == ConnectionState.IDLE) {
            startConnect(ResumeReason.APP_AUTOSTART);
            return;
        }
        if (evaluateRequested) {
            AoState aoState = state;
            if (aoState.runState == ConnectionState.NEEDS_USER && (CollectionsKt.contains(configReasons, aoState.needs) ||
                    (state.needs == StartFailure.NO_QUALIFICATION && hasStaleQualification()))) {
                requestAttempt(this, ResumeReason.AUTO_RETRY, 4);
            }
        }
    }

    /**
     * Only a SystemEntry acts in IDLE: the record gets aoRev + 1 and desired ARMED, then evaluate
     * runs with sysGrant. Every other event is dropped without a diagnostic.
     */
    public final void onIdleEvent(StateBase event) {
        if (event instanceof SystemEntry) {
            AoRecord aoRecord = this.state.record;
            updateSettings(AoRecord.copy(aoRecord, 0L, 1L + aoRecord.aoRev, ArmState.ARMED, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 8185));
            evaluate(this, true);
        }
    }

    /**
     * The state copy always happens, but EngineShutdown is emitted and stopped set only while not
     * torn down. Once stopped is true isTornDown holds, so repeated calls emit EngineShutdown
     * once, and with an ABSENT engine they never do.
     */
    public final void markStopped() {
        state = AoState.copy(
                state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L,
                0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false,
                null, false, false, false, false, false, null, null, null, -1, 27262975
        );
        if (isTornDown()) {
            return;
        }
        effects.add(EngineShutdown.INSTANCE);
        stopped = true;
    }

    /**
     * Finishes a stop: StopFinished carries the stop id and durable flag, and a
     * STOP_UNDER_LOCKDOWN reminder follows when stopAftercare is set. A stop toward NONE that saw
     * a SystemEntry (stopSysReeval) re-arms the record. Then, in priority order: user connect,
     * re-evaluation, SUSPENDED when the stop target was SUSPENDED, else IDLE.
     */
    public final void stopOrShutdown(boolean enterStartupMode) {
        AoState aoState = this.state;
        ArmState armBeforeStop = aoState.stopTarget;
        if (armBeforeStop == null) {
            armBeforeStop = ArmState.NONE;
        }
        StopFinished stopCompleted = new StopFinished(aoState.stopId, aoState.stopDurable);
        ArrayList arrayList = this.effects;
        arrayList.add(stopCompleted);
        if (this.state.stopAftercare) {
            arrayList.add(new Remind(StopReason.STOP_UNDER_LOCKDOWN, null));
        }
        // Example: stopTarget null (read as NONE) with stopSysReeval true gives rearm; the record
        // gets aoRev + 1 and desired ARMED, and evaluate(this, true) runs unless a user connect is
        // pending.
        boolean rearm = armBeforeStop == ArmState.NONE && this.state.stopSysReeval;
        if (rearm) {
            AoRecord aoRecord = this.state.record;
            updateSettings(AoRecord.copy(aoRecord, 0L, 1L + aoRecord.aoRev, ArmState.ARMED, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 8185));
            this.state = AoState.copy(
                    this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, true, true, null,
                    null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false,
                    false, false, null, false, false, false, false, false, null, null, null, -49153, 33554431
            );
        }
        AoState aoState2 = this.state;
        boolean connectAfterStop = aoState2.stopUserConnect;
        this.state = AoState.copy(
                aoState2, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null,
                0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false,
                false, null, false, false, false, false, false, null, null, null, -1, 33538047
        );
        // With enterStartupMode set and a reconnect or re-arm pending, the machine parks in
        // NEEDS_USER with EXECUTOR_UNRESPONSIVE instead of acting now.
        if (enterStartupMode && (connectAfterStop || rearm)) {
            needUser(StartFailure.EXECUTOR_UNRESPONSIVE);
            if (connectAfterStop) {
                this.state = AoState.copy(
                        this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false,
                        null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L,
                        false, false, false, false, null, false, false, false, false, true, null, null, null, -1,
                        32505855
                );
            }
            return;
        }
        if (connectAfterStop) {
            connectByUser();
            return;
        }
        if (rearm) {
            evaluate(this, true);
            return;
        }
        if (armBeforeStop == ArmState.SUSPENDED) {
            enterSuspended();
            return;
        }
        becomeIdle(null);
    }

    /**
     * Armed when the record's desired state is ARMED or system evidence is present; the evidence
     * counts even before armPolicy has persisted ARMED.
     */
    public final boolean isArmed() {
        return state.record.desired == ArmState.ARMED || state.sysEvidence;
    }

    /**
     * Events while CANCELLING. Without a CancelPlan every event is ignored. A BarrierDone with the
     * plan's control id completes the operation. An InvocationResult for the plan's target either
     * confirms the cancel or is a real result that is stashed for completeOperation to report. A
     * SystemEntry sets the plan's sysAfter, so onControlResult replays it once the cancel is over.
     * Ids that do not match are recorded as stale.
     */
    public final void onCancellingEvent(StateBase event) {
        AoState aoState = this.state;
        CancelPlan standbyPlan = aoState.cancel;
        if (standbyPlan == null) {
            ignoreUnhandled(event);
        } else if (event instanceof BarrierDone) {
            if (((BarrierDone) event).invocationId == standbyPlan.controlId) {
                completeOperation();
            } else {
                recordStale(event);
            }
        } else if (event instanceof InvocationResult) {
            long j4 = standbyPlan.target;
            if (j4 != 0L && ((InvocationResult) event).invocationId == j4) {
                CompletionState completionState = ((InvocationResult) event).outcome.getCompletionState();
                // CANCELLED, SUPERSEDED or a revoked plan count as the cancel taking effect. A
                // plain cancel completes now; a teardown still waits for its BarrierDone.
                if (completionState == CompletionState.CANCELLED ||
                        completionState == CompletionState.SUPERSEDED ||
                        standbyPlan.revoked) {
                    this.state = AoState.copy(
                            this.state, null, null, null, null, null, null, null, 0L, 0L, 0L,
                            0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false,
                            0L, 0L, false, 0L, null, false, null, null, false, 0L,
                            0, 0L, false, false, false, false, null, false, false,
                            false, false, false, null, null, null, -2097153, 33554431
                    );
                    if (!standbyPlan.teardown) {
                        completeOperation();
                    }
                } else {
                    // Any other outcome means the attempt finished before the cancel; the result
                    // is stored in the plan instead of being handled, and the operation keeps
                    // waiting for its BarrierDone.
                    this.state = AoState.copy(
                            this.state, null, null, null, null, null, null, null, 0L, 0L, 0L,
                            0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false,
                            0L, 0L, false, 0L, null, false, CancelPlan.copyWith(
                                    standbyPlan, null, 0L, false, (InvocationResult) event,
                                    false, false, false, 8127
                            ),
                            null, false, 0L, 0, 0L,
                            false, false, false, false,
                            null, false, false, false,
                            false, false, null, null,
                            null, -1075838977, 33554431
                    );
                }
            } else {
                recordStale(event);
            }
        } else if (event instanceof SystemEntry) {
            this.state = AoState.copy(
                    aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L, 0L, 0L, false,
                    0L, 0L, false, 0L, null, false, CancelPlan.copyWith(
                            standbyPlan, null, 0L, false, null, true,
                            false, false, 7167
                    ), null, false, 0L, 0, 0L,
                    false, false, false, false,
                    null, false, false, false,
                    false, false, null, null,
                    null, -1073741825, 33554431
            );
        } else {
            ignoreUnhandled(event);
        }
    }

    /**
     * Bit 2 of flags selects an automatic request. Example: 4 passes manualRequest true
     * (budget bypassed); 6 passes false.
     */
    public static void requestAttempt(VpnStateMachine machine, ResumeReason origin, int flags) {
        // fromNetworkWait is always false here, so an UNAVAILABLE network sends the request to
        // WAIT_NETWORK instead of starting it.
        machine.attemptConnect(origin, (flags & 2) == 0, false);
    }

    /**
     * Single path for record changes: an equal record changes nothing, so dirty is raised only by
     * a real change and callers need not compare first.
     */
    public final void updateSettings(AoRecord rec) {
        if (rec.equals(state.record)) {
            return;
        }
        state = AoState.copy(
                state, null, null, null, null, rec, null, null, 0L, 0L, 0L,
                0L, 0, 0, false, false, null, null, 0L, 0L, 0L,
                false, 0L, 0L, false, 0L, null, false,
                null, null, false, 0L, 0, 0L,
                false, false, false, false, null,
                false, false, false, false, false,
                null, null, null, -17, 33554431
        );
        dirty = true;
    }

    /**
     * Checks a new attempt in fixed order: config present, qualification for automatic origins,
     * fewer than 3 crashes, the unconfirmed budget, network, journal access, the write-failure
     * streak. The first failing check routes to NEEDS_USER, or to WAIT_NETWORK for no network. If
     * all pass, the machine enters PRERECORD, counts an automatic attempt, stamps an AttemptMark,
     * and either waits for the journal write or continues with finishPrerecord(false).
     */
    public final void attemptConnect(ResumeReason origin, boolean manualRequest, boolean fromNetworkWait) {
        AoState aoState = this.state;
        // While an attempt id or a CancelPlan is present, no second attempt starts; the else
        // branch only updates a flag in the state.
        if (aoState.attemptId == 0L && aoState.cancel == null) {
            VpnFacts overrideConfig = config;
            if (!overrideConfig.configPresent) {
                route(needsUser(StartFailure.NO_CONFIG));
                return;
            }
            if (origin.isAutomatic() && state.record.qualification == null) {
                route(needsUser(StartFailure.NO_QUALIFICATION));
                return;
            }
            if (state.record.crashCount >= 3) {
                route(needsUser(StartFailure.CRASH_LOOP));
                return;
            }
            boolean recordAutoAttempt = origin.isAutomatic();
            boolean budgetBlocked;
            // Budget example: automatic origin, unconfirmed 3, manualRequest false gives
            // budgetBlocked, yet a sysGrant still lets the attempt through. A non-automatic origin
            // or a manual request (flags 4) is never blocked here.
            if (recordAutoAttempt && state.record.unconfirmed >= 3 && !manualRequest) {
                budgetBlocked = true;
            } else {
                budgetBlocked = false;
            }
            if (budgetBlocked && !state.sysGrant) {
                route(needsUser(StartFailure.ATTEMPTS_EXHAUSTED));
                return;
            }
            if (!fromNetworkWait && overrideConfig.network == Availability.UNAVAILABLE) {
                waitForNetwork(origin, manualRequest);
                return;
            }
            if (origin.isAutomatic() && !hasJournalAccess() && !state.sysGrant) {
                route(needsUser(StartFailure.JOURNAL_UNREADABLE));
                return;
            }
            AoState aoState2 = this.state;
            // storageBlocked once 3 or more writes have failed in a row; again only a sysGrant
            // lets the attempt continue. proceed below is true when such a grant overrode either
            // check.
            boolean storageBlocked = aoState2.writeFailStreak >= 3;
            if (storageBlocked && !aoState2.sysGrant) {
                route(needsUser(StartFailure.STORAGE_UNAVAILABLE));
                return;
            }
            settleStop();
            boolean proceed = budgetBlocked || storageBlocked;
            if (proceed) {
                this.state = AoState.copy(
                        this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false,
                        null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L,
                        false, false, false, false, null, false, false, false, false, false, null, null, null, -32769,
                        33554431
                );
            }
            transition(this, ConnectionState.PRERECORD, origin, null, 12);
            AoRecord aoRecord = (this.state = AoState.copy(
                    this.state, null, null, null, null, null, null, null, 0L, 0L, 0L,
                    0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false,
                    0L, 0L, proceed, 0L, null, false, null, null,
                    false, 0L, 0, 0L, false, false, false,
                    false, null, false, false, false,
                    false, false, null, null, null, -33554433,
                    33554431
            )).record;
            // An automatic origin raises unconfirmed by one before connecting, and STABLE120 may
            // later reset it. The AttemptMark stores wall time and boot count; a record that still
            // holds an attempt at load time gets crash accounting in onEvent.
            updateSettings(AoRecord.copy(
                    aoRecord, 0L, 0L, null, null,
                    null, 0L,
                    (recordAutoAttempt ? aoRecord.unconfirmed + 1 : aoRecord.unconfirmed),
                    new AttemptMark(overrideConfig.wallMs, overrideConfig.bootCount), 0, 0L, 0L, null, 0L, 7999
            ));
            dirty = true;
            // With journal access the write is requested through writePending and the machine
            // waits in PRERECORD; without it there is nothing to wait for, so the prerecord
            // finishes at once as not durable.
            if (hasJournalAccess()) {
                writePending = true;
                return;
            }
            finishPrerecord(false);
        } else {
            this.state = AoState.copy(
                    aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L,
                    null, false, null, null, false, 0L, 0, 0L, false, true,
                    false, false, null, false, false, false,
                    false, false, null, null, null, -1, 33554399
            );
        }
    }

    /**
     * Enters WAIT_NETWORK and keeps the first waitSince across repeated waits; transition keeps it
     * only for WAIT_NETWORK and CANCELLING and sets -1 otherwise, which is read here as starting
     * now. On BASIC, WAIT_CAP is armed for what remains of 600000 ms. Example: waitSince 100000,
     * now 400000 gives 300000 ms; now 800000 arms it at 0.
     */
    public final void waitForNetwork(ResumeReason origin, boolean oneShot) {
        long now = config.elapsedMs;
        transition(this, ConnectionState.WAIT_NETWORK, null, null, 14);
        AoState aoState = this.state;
        long waitSince = aoState.waitSince;
        if (waitSince < 0L) {
            waitSince = now;
        }
        this.state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L,
                0L, 0L, false, 0L, 0L, false, 0L, null, false, null, origin, oneShot, waitSince, 0, 0L, false, false,
                false, false, null, false, false, false, false, false, null, null, null, Integer.MAX_VALUE, 33554428
        );
        if (this.platform.effectiveCompileLevel() == DiagnosticLevel.BASIC) {
            long remaining = 600000L - (now - waitSince);
            armTimer(TimerKind.WAIT_CAP, remaining < 0L ? 0L : remaining);
        }
    }

    /**
     * The journal counts as usable when OK or QUARANTINE_PENDING; CORRUPT, UNKNOWN_SCHEMA and any
     * other load state do not.
     */
    public final boolean hasJournalAccess() {
        StoreLoadState store = state.journal;
        if (store == StoreLoadState.OK || store == StoreLoadState.QUARANTINE_PENDING) {
            return true;
        }
        return false;
    }

    /**
     * A control counts as pending only when one is recorded, the engine is not torn down and
     * controlEngine is non-zero; each caller then skips markStopped.
     */
    public final boolean hasPendingControl() {
        return state.control != null && !isTornDown() && state.controlEngine != 0L;
    }

    public final boolean isTornDown() {
        return stopped || config.engine == ServiceState.ABSENT;
    }

    /**
     * Recovery after a control in EVALUATING or CANCELLING timed out or failed. The user intent,
     * CancelPlan, re-evaluation flag and pending-control test are captured before the state copy.
     * markStopped runs unless a control is still pending. A user intent reconnects; otherwise an
     * unarmed machine goes IDLE, and an armed one applies the plan's next directive, or BACKOFF
     * without a plan. In both of those cases a plan is then passed to onControlResult so its
     * follow-ups still run.
     */
    public final void onExecutorUnresponsive() {
        ArrayList arrayList = this.effects;
        arrayList.add(Interrupt.INSTANCE);
        arrayList.add(new Diagnostic("executor_unresponsive"));
        AoState aoState = this.state;
        boolean userIntentPending = aoState.userIntentPending;
        CancelPlan controlPlan = aoState.cancel;
        boolean evaluateRequested = aoState.dueReeval;
        boolean controlPending = hasPendingControl();
        AoState crashedState = this.state;

        this.state = AoState.copy(
                crashedState, null, null, null, null, null, null, null, 0L, 0L, 0L,
                0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false,
                0L, 0L, false, 0L, null, false, null, null, false, 0L, 0,
                0L, false, false, false, false, null, false, false, false,
                false, false, null, null, null, -1080033281, 33554367
        );
        ResumeStep nextDirective;
        if (!isArmed()) {
            if (!controlPending) {
                markStopped();
            }
            if (userIntentPending) {
                connectByUser();
            } else {
                becomeIdle(null);
                if (controlPlan != null) {
                    onControlResult(controlPlan, evaluateRequested);
                }
            }
        } else {
            if (!controlPending) {
                markStopped();
            }
            if (userIntentPending) {
                connectByUser();
            } else {
                if (controlPlan != null) {
                    nextDirective = controlPlan.next;
                } else {
                    nextDirective = new ResumeStep(RetryState.BACKOFF, null, null, null, null, 30);
                }
                RetryState directiveState = nextDirective.kind;
                if (directiveState == RetryState.BACKOFF || directiveState == RetryState.WAIT_NETWORK) {
                    armPolicy();
                }
                applyDirective(nextDirective);
                if (controlPlan != null) {

                    CancelPlan recoveredPlan = CancelPlan.copyWith(
                            controlPlan, null, 0L, false, null, false, false, false, 8063
                    );
                    onControlResult(recoveredPlan, evaluateRequested);
                }
            }
        }
    }

    /**
     * Enters HANDOFF_IN and sends HANDOFF. flags 24 = 16 + 8: bit 4 is clear, so the budget sent
     * is 60000 ms while CONTROL_DEADLINE waits 70000 ms; target and stop id are sent as 0.
     */
    public final void handoff() {
        transition(this, ConnectionState.HANDOFF_IN, null, null, 14);
        beginOperation(this, ControlAction.HANDOFF, 70000L, 0L, 0L, 24);
    }

    /**
     * On BASIC, retryDelay is asked for the current backoffStep with a fixed random value of 0.5;
     * null means the schedule is used up and the machine needs the user. Otherwise an AUTO_RETRY
     * attempt goes out with flags 6, so manualRequest is false and the budget applies.
     */
    public final void retryOrExhaust() {
        AoConfig platform = this.platform;
        if (platform.effectiveCompileLevel() == DiagnosticLevel.BASIC
                && AlwaysOnUtils.retryDelay(platform.effectiveCompileLevel(), state.backoffStep, 0.5) == null) {
            route(needsUser(StartFailure.ATTEMPTS_EXHAUSTED));
            return;
        }
        requestAttempt(this, ResumeReason.AUTO_RETRY, 6);
    }

    public final SwitchState resolveMode(long sessionId) {
        if (platform.sdk >= 29) {
            return SwitchState.UNKNOWN;
        } else {
            return SwitchState.UNKNOWN;
        }
    }

    /**
     * Removes the kind from the token map and emits CancelTimer. An absent kind yields no state
     * change and no effect, so cancelling twice emits CancelTimer once.
     */
    public final void cancelTimer(TimerKind timer) {
        if (!this.state.timers.containsKey(timer)) {
            return;
        }
        AoState aoState = this.state;
        Map map = MapsKt.toMutableMap(aoState.timers);
        map.remove(timer);
        int size = map.size();
        if (size == 0) {
            map = MapsKt.emptyMap();
        } else if (size == 1) {
            map = MapsKt.toSingletonMap(map);
        }

        state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false,
                0L, null, false, null, null, false, 0L, 0,
                0L, false, false, false, false, null, false, false, false, false, false,
                null, null,
                map,
                -1, 16777215
        );
        CancelTimer cancel = new CancelTimer(timer);
        effects.add(cancel);
    }

    /**
     * Uses nextId as the token, passes nextId + 1 into the copy, and maps kind to the token,
     * replacing an older token for that kind, so only the latest arming can fire. Negative delays
     * are sent as 0. Example: nextId 41 gives ArmTimer(kind, delay, 41) and stored token 41.
     * beginOperation takes control ids from the same counter.
     */
    public final void armTimer(TimerKind kind, long delayMs) {
        AoState aoState = this.state;
        long nextId = aoState.nextId;

        state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                0, 0, false, false, null, null, 0L, nextId + 1, 0L, false,
                0L, 0L, false, 0L, null, false, null, null,
                false, 0L, 0, 0L, false, false, false, false,
                null, false, false, false, false, false, null, null,
                MapsKt.plus(aoState.timers, new Pair(kind, Long.valueOf(nextId))),
                -1048577, 16777215
        );
        ArmTimer armTimer = new ArmTimer(kind, delayMs >= 0 ? delayMs : 0L, nextId);
        effects.add(armTimer);
    }

    /**
     * Notes an event whose id no longer matches current work, as stale_ plus the event's simple
     * class name.
     */
    public final void recordStale(StateBase event) {
        Diagnostic diag = new Diagnostic("stale_".concat(event.getClass().getSimpleName()));
        effects.add(diag);
    }

    /**
     * Enters EVALUATING and decides how to go on. A READY engine gets a PROBE control, whose
     * HandoffAck later connects on no failure or hands off on a failure. A STARTING engine gets no
     * control: a flag is set and CONTROL_DEADLINE armed for 70000 ms. A stopped or other engine
     * connects now, user intent first, else a SYSTEM_RESTORE attempt with flags 6.
     */
    public static void evaluate(VpnStateMachine machine, boolean sysGrant) {
        ServiceState engine = machine.config.engine;
        transition(machine, ConnectionState.EVALUATING, null, null, 14);
        // sysGrant is kept in the state; it lets the attempt that follows pass the budget,
        // journal and storage checks.
        if (sysGrant) {

            machine.state = AoState.copy(
                    machine.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, true, null, null, 0L, 0L, 0L, false,
                    0L, 0L, false, 0L, null, false, null, null,
                    false, 0L, 0, 0L, false, false, false, false,
                    null, false, false, false, false, false, null,
                    null, null, -32769, 33554431
            );
        }
        boolean stopped = machine.stopped;
        if (!stopped && engine == ServiceState.READY) {
            // flags 28: the 70000 ms budget is kept, and target and stop id are sent as 0.
            beginOperation(machine, ControlAction.PROBE, 70000L, 0L, 0L, 28);
            return;
        }
        // If CONTROL_DEADLINE fires while still EVALUATING, onTimerFired treats the executor as
        // unresponsive.
        if (!stopped && engine == ServiceState.STARTING) {

            machine.state = AoState.copy(
                    machine.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                    0, 0, false, false, null, null, 0L,
                    0L, 0L, false, 0L, 0L, false, 0L, null,
                    true, null, null, false, 0L, 0, 0L,
                    false, false, false, false, null, false,
                    false, false, false, false, null,
                    null, null, -536870913, 33554431
            );
            machine.armTimer(TimerKind.CONTROL_DEADLINE, 70000L);
            return;
        }
        if (machine.state.userIntentPending) {
            machine.connectByUser();
            return;
        }
        requestAttempt(machine, ResumeReason.SYSTEM_RESTORE, 6);
    }

    /**
     * Ends the wait for a write. In PRERECORD the attempt continues. In STOPPING, ok is kept for
     * the StopFinished report.
     */
    public final void flushWrite(boolean ok) {
        // The copy and the WRITE_WAIT cancel run before the run-state check, so the wait ends in
        // every state, not just PRERECORD and STOPPING.
        state = AoState.copy(
                state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L,
                false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false,
                false, false, null, false, false, false, false, false, null, null, null, -1025, 33554431
        );
        cancelTimer(TimerKind.WRITE_WAIT);
        ConnectionState runState = state.runState;
        switch (runState) {
            case PRERECORD:
                finishPrerecord(ok);
                return;
            case STOPPING: {
                AoState aoState = this.state;

                this.state = AoState.copy(
                        aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                        0, 0, false, false, null, null, 0L, 0L, 0L,
                        false, 0L, 0L, false, 0L, null, false, null, null,
                        false, 0L, 0, 0L, false, false, false,
                        false, null, ok, false,
                        false, false, false, null, null,
                        null, -1, 33550335
                );
                // With the engine torn down no STOP control is sent and the stop finishes at once.
                if (isTornDown()) {
                    stopOrShutdown(false);
                    return;
                }
                AoState aoState2 = this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, true, false, false, false, null, null, null, -1, 33546239);
                // flags 12 = 8 + 4: the 20000 ms budget is kept, the target is 0, and the state's
                // stopId is sent. For STOP, beginOperation arms STOP_DEADLINE instead of
                // CONTROL_DEADLINE.
                beginOperation(this, ControlAction.STOP, 20000L, 0L, aoState2.stopId, 12);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Entry for every event. The OFF level ignores all events, apart from a reminder for a
     * SystemEntry on sdk below 27. LOADING queues or drops events until JournalLoaded. After
     * loading, JournalWritten, TimerFired and ControlFailed are handled whatever the run state; a
     * SystemEntry first updates flags including sysGrant, and a late BarrierDone or HandoffAck
     * that answers a suspect control is absorbed. Everything else is dispatched by run state.
     */
    public final void onEvent(StateBase event) {
        VpnFacts facts = this.config;
        boolean unsupported = facts.unsupported;
        AoConfig aoConfig = this.platform;
        long versionCode = aoConfig.versionCode;
        DiagnosticLevel level = aoConfig.effectiveCompileLevel();
        ArrayList arrayList = this.effects;
        if (level == DiagnosticLevel.OFF) {
            if (event instanceof SystemEntry && aoConfig.sdk < 27) {
                arrayList.add(new Remind(StopReason.OLD_ANDROID, null));
            }
            return;
        }
        AoState current = this.state;
        ConnectionState runState = current.runState;
        // Until the journal loads, events are queued. TimerFired and JournalWritten are dropped
        // instead, since they belong to a state that is not yet restored.
        if (runState == ConnectionState.LOADING) {
            // Init starts the journal read; its result comes back as JournalLoaded.
            if (event instanceof InitState) {
                arrayList.add(LaunchAction.INSTANCE);
                return;
            }
            if (event instanceof ServiceCreated) {
                if (unsupported) {
                    reportUnsupported();
                }
                return;
            }
            if (event instanceof JournalLoaded) {
                JournalLoaded loaded = (JournalLoaded) event;
                List queued = current.loadingQueue;
                // The queue is captured in queued and emptied before anything runs, and every path
                // below leaves LOADING, so events replayed by drainQueue are handled instead of
                // being queued again.
                AoState cleared = AoState.copy(current, null, null, null, null, null, null, CollectionsKt.emptyList(), 0L, 0L,
                        0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null,
                        null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null,
                        null, null, -129, 33554431);
                this.state = cleared;
                JournalEntry result = loaded.read;
                if (result instanceof LoadEmpty) {
                    // An empty journal starts from a default record with the journal marked OK.
                    this.state = AoState.copy(cleared, null, null, null, null, new AoRecord(null, 0L, 8191),
                            StoreLoadState.OK, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L,
                            0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null,
                            false, false, false, false, false, null, null, null, -49, 33554431);
                } else {
                    if (!(result instanceof Ok)) {
                        boolean corrupt = result instanceof Corrupt;
                        if (!corrupt && !(result instanceof UnknownSchema)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        // Unreadable journal: a new record is built from versionCode and is ARMED
                        // only if a SystemEntry was queued; the machine goes to NEEDS_USER with
                        // JOURNAL_UNREADABLE and replays every queued event, SystemEntry included.
                        // The upgrade, crash and pause steps below are skipped.
                        StoreLoadState journal = corrupt ? StoreLoadState.CORRUPT : StoreLoadState.UNKNOWN_SCHEMA;
                        boolean hadSystemEntry = false;
                        if (queued == null || !queued.isEmpty()) {
                            for (Object queuedEvent : queued) {
                                if (queuedEvent instanceof SystemEntry) {
                                    hadSystemEntry = true;
                                    break;
                                }
                            }
                        }
                        ArmState desired = hadSystemEntry ? ArmState.ARMED : ArmState.NONE;
                        this.state = AoState.copy(cleared, null, null, null, null, new AoRecord(desired, versionCode, 7675),
                                journal, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                                false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null,
                                false, false, false, false, false, null, null, null, -49, 33554431);
                        needUser(StartFailure.JOURNAL_UNREADABLE);
                        drainQueue(queued);
                        return;
                    }
                    // A good load adopts the stored record and passes its rev twice into the copy.
                    AoRecord loadedRecord = ((Ok) result).record;
                    long rev = loadedRecord.rev;
                    this.state = AoState.copy(cleared, null, null, null, null, loadedRecord, StoreLoadState.OK, null, rev,
                            rev, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null,
                            false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false,
                            false, false, null, null, null, -817, 33554431);
                }
                boolean loadedOk = result instanceof Ok;
                AoRecord rec = this.state.record;
                boolean pauseOutdated;
                // A pause is outdated when taken under an older versionCode; a missing pause
                // counts as version 0, so any positive versionCode makes it outdated.
                if (rec.desired == ArmState.SUSPENDED) {
                    AoPause pause = rec.pause;
                    pauseOutdated = (pause != null ? pause.versionCode : 0L) < versionCode;
                } else {
                    pauseOutdated = false;
                }
                long currentVersion = aoConfig.versionCode;
                // A versionCode above the record's crashVersionCode marks an upgrade: the copy
                // passes the current versionCode, and this load adds no crash. dirty is raised
                // only for a record from an Ok load.
                boolean upgraded = rec.crashVersionCode < currentVersion;
                if (upgraded) {
                    rec = AoRecord.copy(rec, 0L, 0L, null, null, null, 0L, 0, null, 0, currentVersion, 0L, null, 0L, 7423);
                    if (loadedOk) {
                        this.dirty = true;
                    }
                }
                int crashCount = rec.crashCount;
                // A record that still holds an attempt gets crash accounting: one crash is added
                // when the exit check reports a crash and there was no upgrade, and the last check
                // time only moves forward through max. Example: crashCount 2 plus a crash gives 3,
                // which sends the next attemptConnect to CRASH_LOOP.
                if (rec.attempt != null) {
                    ExitCheck crash = loaded.exitCheck;
                    int crashes = crash != null && crash.crash && !upgraded ? crashCount + 1 : crashCount;
                    long lastCrashAt = rec.lastExitCheckMs;
                    rec = AoRecord.copy(rec, 0L, 0L, null, null, null, 0L, 0, null, crashes, 0L,
                            Math.max(lastCrashAt, crash != null ? crash.checkedUpToWallMs : lastCrashAt), null, 0L, 6783);
                    this.dirty = true;
                }
                if (rec.desired == ArmState.SUSPENDED) {
                    AoPause pause = rec.pause;
                    boolean rebooted;
                    if (pause != null) {
                        Long pausedBoot = pause.bootCount;
                        long clockOffset = pause.bootWallMs;
                        long pausedAt = pause.elapsedAtPause;
                        Long bootCount = facts.bootCount;
                        long wallMs = facts.wallMs;
                        long elapsedMs = facts.elapsedMs;
                        // Same boot when the boot counts match, or else when the clocks still line up.
                        if (pausedBoot != null && bootCount != null ? pausedBoot.equals(bootCount)
                                : elapsedMs >= pausedAt && Math.abs(wallMs - elapsedMs - clockOffset) <= 120000L) {
                            // Example without boot counts: stored offset 1000000, wall 5000000,
                            // elapsed 3990000 gives |5000000 - 3990000 - 1000000| = 10000, within
                            // 120000, so the same boot. An elapsed value below elapsedAtPause
                            // counts as a reboot.
                            rebooted = false;
                        } else {
                            rebooted = true;
                        }
                    } else {
                        rebooted = true;
                    }
                    // A pause ends on an upgrade or a reboot: desired goes back to ARMED with
                    // aoRev + 1, and the stored last stop reason names which one, the upgrade
                    // winning when both hold.
                    if (pauseOutdated || rebooted) {
                        LastStopReason reason = pauseOutdated ? LastStopReason.PAUSE_EXPIRED_UPGRADE : LastStopReason.PAUSE_EXPIRED_REBOOT;
                        rec = AoRecord.copy(rec, 0L, rec.aoRev + 1L, ArmState.ARMED, null, null, 0L, 0, null, 0, 0L, 0L, reason, 0L, 6129);
                        this.dirty = true;
                    }
                }
                this.state = AoState.copy(this.state, null, null, null, null, rec, null, null, 0L, 0L, 0L, 0L, 0, 0, false,
                        false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0,
                        0L, false, false, false, false, null, false, false, false, false, false, null, null, null, -17,
                        33554431);
                StateBase systemEntry = null;
                // Only the first queued SystemEntry is a candidate to drive start-up.
                for (Object queuedEvent : queued) {
                    if (queuedEvent instanceof SystemEntry) {
                        systemEntry = (StateBase) queuedEvent;
                        break;
                    }
                }
                for (StateBase queuedEvent : (List<StateBase>) queued) {}
                // Start-up by desired state: SUSPENDED enters SUSPENDED; ARMED evaluates with
                // sysGrant when a SystemEntry was queued, else STANDBY; NONE becomes ARMED and
                // evaluates when one was queued, else IDLE. Wherever the SystemEntry was not used,
                // systemEntry is reset to null so it stays in the queue and is replayed.
                switch (rec.desired) {
                    case SUSPENDED:
                        enterSuspended();
                        systemEntry = null;
                        break;
                    case ARMED:
                        if (systemEntry != null) {
                            this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0,
                                    0, true, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null,
                                    null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false,
                                    false, null, null, null, -16385, 33554431);
                            evaluate(this, true);
                            break;
                        }
                        enterStandby(null);
                        systemEntry = null;
                        break;
                    case NONE:
                        if (systemEntry != null) {
                            AoRecord armed = this.state.record;
                            updateSettings(AoRecord.copy(armed, 0L, armed.aoRev + 1L, ArmState.ARMED, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 8185));
                            this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0,
                                    0, true, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null,
                                    null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false,
                                    false, null, null, null, -16385, 33554431);
                            evaluate(this, true);
                            break;
                        }
                        becomeIdle(null);
                        systemEntry = null;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // ArrayList.remove(Object) takes out the first equal element, the SystemEntry that
                // drove start-up; the rest are replayed in code order.
                ArrayList remaining = new ArrayList(queued);
                if (systemEntry != null) {
                    remaining.remove(systemEntry);
                }
                drainQueue(remaining);
                return;
            }
            if (!(event instanceof SystemEntry)) {
                if (!(event instanceof TimerFired)) {
                    if (event instanceof JournalWritten) {
                        return;
                    }
                    this.state = AoState.copy(current, null, null, null, null, null, null,
                            CollectionsKt.plus(current.loadingQueue, event), 0L, 0L, 0L, 0L, 0, 0, false, false, null,
                            null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false,
                            false, false, false, null, false, false, false, false, false, null, null, null, -129, 33554431);
                }
                return;
            }
            // A SystemEntry is always queued while loading; with unsupported set it also reports
            // Unsupported unless readIssued is set.
            this.state = AoState.copy(current, null, null, null, null, null, null,
                    CollectionsKt.plus(current.loadingQueue, event), 0L, 0L, 0L, 0L, 0, 0, false, false, null, null,
                    0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false,
                    false, null, false, false, false, false, false, null, null, null, -129, 33554431);
            if (unsupported && !this.state.readIssued) {
                reportUnsupported();
            }
            return;
        }
        // durableRev only moves forward through max, so an older success arriving late cannot
        // lower it. A success also turns QUARANTINE_PENDING into OK and cancels WRITE_RETRY once
        // everything issued is durable. Example: durable 5, issued 7: success for 6 gives durable
        // 6 and the retry stays; success for 7 gives durable 7 and the retry is cancelled.
        if (event instanceof JournalWritten) {
            JournalWritten write = (JournalWritten) event;
            long rev = write.rev;
            boolean ok = write.ok;
            if (ok) {
                long max = Math.max(current.durableRev, rev);
                StoreLoadState journal = this.state.journal;
                AoState written = AoState.copy(current, null, null, null, null, null,
                        journal == StoreLoadState.QUARANTINE_PENDING ? StoreLoadState.OK : journal, null, 0L, max, 0L,
                        0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null,
                        null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null,
                        null, null, -12833, 33554431);
                this.state = written;
                if (written.durableRev >= written.issuedRev) {
                    cancelTimer(TimerKind.WRITE_RETRY);
                }
            } else {
                // A failure raises the streak once per revision, only for a revision newer than
                // the last failure and not yet durable. A retry is armed only for a failure of the
                // latest issued revision while no retry is armed.
                if (rev > current.lastFailedRev && rev > current.durableRev) {
                    this.state = AoState.copy(current, null, null, null, null, null, null, null, 0L, 0L, 0L, rev,
                            current.writeFailStreak + 1, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false,
                            0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false,
                            false, false, false, null, null, null, -6145, 33554431);
                }
                AoState aoState2 = this.state;
                long issued = aoState2.issuedRev;
                if (rev == issued && aoState2.durableRev < issued) {
                    if (!aoState2.timers.containsKey(TimerKind.WRITE_RETRY)) {
                        int step = this.state.writeRetryStep;
                        // The delay index is clamped to 0..2, so the third and later retries reuse
                        // the last entry.
                        armTimer(TimerKind.WRITE_RETRY, AlwaysOnUtils.writeRetryDelaysMs[RangesKt.coerceIn(step, 0, 2)]);
                    }
                }
            }
            AoState aoState2 = this.state;
            long awaitRev = aoState2.awaitRev;
            // Settling the awaited write: durableRev at or past awaitRev succeeds, and a failure
            // of the latest issued revision at or past awaitRev fails the wait. Example: awaitRev
            // 8, issued 9, failure for 8: neither holds, and the wait goes on until WRITE_WAIT or
            // a result for 9.
            if (awaitRev != 0L) {
                if (aoState2.durableRev >= awaitRev) {
                    flushWrite(true);
                    return;
                }
                if (!ok && rev >= awaitRev && rev == aoState2.issuedRev) {
                    flushWrite(false);
                    return;
                }
            }
            return;
        }
        if (event instanceof TimerFired) {
            onTimerFired((TimerFired) event);
            return;
        }
        // Only a failure of the current control counts. A dispatched stop forces stopNow, a cancel
        // is treated as an unresponsive executor, a return goes idle, and a failed HANDOFF in
        // HANDOFF_IN cancels into BACKOFF. The matching deadline is cancelled first so it cannot
        // fire for the same control afterwards. In other states only the diagnostic remains.
        if (event instanceof ControlFailed) {
            ControlFailed failed = (ControlFailed) event;
            if (failed.invocationId != current.controlId) {
                recordStale(failed);
                return;
            }
            arrayList.add(new Diagnostic("control_failed"));
            AoState aoState2 = this.state;
            ConnectionState failedState = aoState2.runState;
            if (failedState == ConnectionState.STOPPING && aoState2.stopDispatched) {
                cancelTimer(TimerKind.STOP_DEADLINE);
                stopNow();
                return;
            }
            if (failedState == ConnectionState.CANCELLING) {
                cancelTimer(TimerKind.CONTROL_DEADLINE);
                onExecutorUnresponsive();
                return;
            }
            if (failedState == ConnectionState.RETURNING) {
                cancelTimer(TimerKind.CONTROL_DEADLINE);
                handleReturnUnanswered();
                return;
            }
            if (failedState == ConnectionState.HANDOFF_IN && aoState2.control == ControlAction.HANDOFF) {
                cancelTimer(TimerKind.CONTROL_DEADLINE);
                cancelAndRoute(new ResumeStep(RetryState.BACKOFF, null, null, null, null, 30), false);
            }
            return;
        }
        boolean isSystemEntry = event instanceof SystemEntry;
        if (isSystemEntry) {
            if (runState == ConnectionState.RETURNING) {
                SwitchState unknown = SwitchState.UNKNOWN;
                this.state = AoState.copy(current, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false,
                        false, unknown, unknown, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false,
                        0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null, null, null,
                        -393217, 33554431);
            } else {
                SwitchState unknown = SwitchState.UNKNOWN;
                // keepGrant: while SUSPENDED, or STOPPING toward SUSPENDED, the existing sysGrant
                // is kept; in other states outside RETURNING a SystemEntry sets sysGrant true.
                boolean keepGrant = runState == ConnectionState.SUSPENDED
                        || runState == ConnectionState.STOPPING && current.stopTarget == ArmState.SUSPENDED;
                this.state = AoState.copy(current, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, true,
                        keepGrant ? current.sysGrant : true, unknown, unknown, 0L, 0L, 0L, false, 0L, 0L, false, 0L,
                        null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false,
                        false, false, null, null, null, -442369, 33554431);
            }
        } else {
            boolean isBarrier = event instanceof BarrierDone;
            // A BarrierDone or HandoffAck can answer a control recorded as suspectCause. A
            // BarrierDone matches a suspect CANCEL or TEARDOWN with the same id; a HandoffAck
            // matches a suspect PROBE with the same id and no failure. A suspect id of 0 matches
            // nothing.
            if (isBarrier || event instanceof HandoffAck) {
                SuspectCause late = this.state.suspectCause;
                boolean matches;
                if (late != null) {
                    if (late.id == 0L) {
                        late = null;
                    }
                    if (late != null) {
                        long id = late.id;
                        ControlAction kind = late.control;
                        if (isBarrier) {
                            matches = (kind == ControlAction.CANCEL || kind == ControlAction.TEARDOWN)
                                    && ((BarrierDone) event).invocationId == id;
                        } else if (!(event instanceof HandoffAck) || kind != ControlAction.PROBE) {
                            matches = false;
                        } else {
                            HandoffAck reply = (HandoffAck) event;
                            matches = reply.invocationId == id && reply.failure == null;
                        }
                    } else {
                        matches = false;
                    }
                } else {
                    matches = false;
                }
                // A match is absorbed here after a late_ diagnostic. If isStopPending held before
                // the state copy and the machine is parked in NEEDS_USER with
                // EXECUTOR_UNRESPONSIVE, it resumes: user connect when detachConnect is set, else
                // evaluate(this, false) when armed, else IDLE.
                if (matches) {
                    boolean stopPending = isStopPending();
                    this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                            false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null,
                            false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null,
                            null, null, -1, 27262975);
                    Diagnostic diag = new Diagnostic("late_".concat(event.getClass().getSimpleName()));
                    this.effects.add(diag);
                    if (stopPending) {
                        AoState aoState2 = this.state;
                        if (aoState2.runState == ConnectionState.NEEDS_USER && aoState2.needs == StartFailure.EXECUTOR_UNRESPONSIVE) {
                            if (aoState2.detachConnect) {
                                connectByUser();
                            } else if (isArmed()) {
                                evaluate(this, false);
                            } else {
                                becomeIdle(null);
                            }
                        }
                    }
                    return;
                }
            }
        }
        switch (this.state.runState) {
            case IDLE:
                onIdleEvent(event);
                return;
            case STANDBY:
                if (isSystemEntry) {
                    evaluate(this, true);
                    return;
                }
                ignoreUnhandled(event);
                return;
            case EVALUATING:
                // Probe answer for the current PROBE: no failure connects (user intent first, else
                // SYSTEM_RESTORE with flags 6), and a failure switches to handoff.
                if (event instanceof HandoffAck) {
                    HandoffAck reply = (HandoffAck) event;
                    AoState aoState2 = this.state;
                    if (reply.invocationId == aoState2.controlId && aoState2.control == ControlAction.PROBE) {
                        if (reply.failure == null) {
                            if (aoState2.userIntentPending) {
                                connectByUser();
                            } else {
                                requestAttempt(this, ResumeReason.SYSTEM_RESTORE, 6);
                            }
                        } else {
                            handoff();
                        }
                    } else {
                        recordStale(event);
                    }
                } else if (event instanceof SystemEntry) {
                    Diagnostic diag = new Diagnostic("system_entry_repeat");
                    this.effects.add(diag);
                } else {
                    ignoreUnhandled(event);
                }
                return;
            case HANDOFF_IN:
                if (event instanceof HandoffAck) {
                    HandoffAck reply = (HandoffAck) event;
                    AoState aoState2 = this.state;
                    if (reply.invocationId == aoState2.controlId && aoState2.control == ControlAction.HANDOFF) {
                        // The reply must also carry the record's current aoRev, else it is stale.
                        // A reply without a failure is passed to onOutcome as INTERNAL.
                        if (reply.aoRev == aoState2.record.aoRev) {
                            VpnErrorCode outcome = reply.failure;
                            onOutcome(outcome == null ? VpnErrorCode.INTERNAL : outcome, null);
                        } else {
                            recordStale(event);
                        }
                    } else {
                        recordStale(event);
                    }
                } else if (!(event instanceof SystemEntry)) {
                    ignoreUnhandled(event);
                }
                return;
            case WAIT_NETWORK:
                if (!isSystemEntry) {
                    ignoreUnhandled(event);
                }
                break;
            case PRERECORD:
                if (isSystemEntry) {
                    arrayList.add(new Diagnostic("system_entry_repeat"));
                    return;
                }
                ignoreUnhandled(event);
                return;
            case ATTEMPTING:
                // Only the result for the current attemptId counts; the stored origin defaults to
                // AUTO_RETRY.
                if (event instanceof InvocationResult) {
                    InvocationResult result = (InvocationResult) event;
                    AoState aoState2 = this.state;
                    if (result.invocationId != aoState2.attemptId) {
                        recordStale(event);
                        return;
                    }
                    ResumeReason origin = aoState2.origin;
                    onSessionResult(result, origin == null ? ResumeReason.AUTO_RETRY : origin, aoState2.adoptPending);
                    return;
                }
                if (!isSystemEntry) {
                    ignoreUnhandled(event);
                }
                return;
            case CANCELLING:
                onCancellingEvent(event);
                return;
            case CONNECTED:
                if (isSystemEntry) {
                    arrayList.add(new Diagnostic("system_entry_while_connected"));
                    return;
                }
                ignoreUnhandled(event);
                return;
            case BACKOFF:
                if (!isSystemEntry) {
                    ignoreUnhandled(event);
                }
                return;
            case STOPPING:
                if (event instanceof SystemEntry) {
                    AoState aoState2 = this.state;
                    // A SystemEntry during a stop toward NONE sets a flag in the state; for any
                    // other target only a diagnostic is left.
                    if (aoState2.stopTarget == ArmState.NONE) {
                        this.state = AoState.copy(aoState2, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                                false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null,
                                false, 0L, 0, 0L, false, false, false, false, null, false, false, true, false, false,
                                null, null, null, -1, 33521663);
                    } else {
                        Diagnostic diag = new Diagnostic("system_entry_while_pausing");
                        this.effects.add(diag);
                    }
                } else if (event instanceof InvocationResult) {
                    recordStale(event);
                } else {
                    ignoreUnhandled(event);
                }
                return;
            case SUSPENDED:
                if (isSystemEntry) {
                    // SystemEntry while paused: it reminds of the pause unless buildState reads
                    // the always-on switch as OFF, in which case the break leaves the entry
                    // without further handling.
                    if (AlwaysOnUtils.buildState(aoConfig, this.state, facts, 0L).alwaysOnObs != SwitchState.OFF) {
                        arrayList.add(new Remind(StopReason.PAUSED, null));
                        return;
                    }
                    break;
                }
                ignoreUnhandled(event);
                return;
            case NEEDS_USER: {
                StartFailure needs = this.state.needs;
                if (needs == null) {
                    needs = StartFailure.ATTEMPTS_EXHAUSTED;
                }
                // A SystemEntry retries (armPolicy, then evaluate with sysGrant) when the reason
                // is in exhaustedReasons, is NO_QUALIFICATION with a stale qualification, or is
                // JOURNAL_UNREADABLE after a user connect with an UNKNOWN_SCHEMA journal;
                // otherwise it repeats the reminder. Example: CRASH_LOOP only reminds.
                if (isSystemEntry) {
                    AoState aoState2;
                    if (!exhaustedReasons.contains(needs) && (needs != StartFailure.NO_QUALIFICATION || !hasStaleQualification())
                            && (needs != StartFailure.JOURNAL_UNREADABLE || !(aoState2 = this.state).userConnectedHere
                            || aoState2.journal != StoreLoadState.UNKNOWN_SCHEMA)) {
                        arrayList.add(new Remind(StopReason.NEEDS_USER, needs));
                        return;
                    }
                    armPolicy();
                    evaluate(this, true);
                    return;
                }
                ignoreUnhandled(event);
                return;
            }
            case RETURNING:
                if (isSystemEntry) {
                    arrayList.add(new Diagnostic("system_entry_while_returning"));
                    return;
                }
                ignoreUnhandled(event);
                return;
            case LOADING:
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Turns an attempt result into the next state. SUCCESS without a tunnel session id is
     * downgraded to INTERNAL. An adopting attempt that did not succeed falls back to handoff. On
     * success the mode decides: ON persists ARMED and connects, OFF disarms (automatic origins
     * tear down, others return), UNKNOWN connects when armed and returns otherwise. CANCELLED or
     * SUPERSEDED in ATTEMPTING becomes INTERNAL; other outcomes go to onOutcome.
     */
    public final void onSessionResult(InvocationResult result, ResumeReason origin, boolean adopt) {
        InvocationResult current = result;
        AoState aoState = this.state;

        this.state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                false, false, null, null, 0L, 0L, 0L, false, 0L,
                0L, false, 0L, null, false, null, null,
                false, 0L, 0, 0L, false, false,
                false, false, null, false, false,
                false, false, false, null, null, null,
                -6291457, 33554431
        );
        boolean requestedTunnelMissing;
        if (result.outcome.getCompletionState() == CompletionState.SUCCESS) {
            long tunnelSessionId = result.tunnelSessionId;
            requestedTunnelMissing = tunnelSessionId == 0L;
        } else {
            requestedTunnelMissing = false;
        }
        ArrayList arrayList = this.effects;
        // Example: SUCCESS with tunnelSessionId 0 leaves connected_session_gone, and the result is
        // rebuilt with INTERNAL and the same ids.
        if (requestedTunnelMissing) {
            Diagnostic diag = new Diagnostic("connected_session_gone");
            arrayList.add(diag);
        }
        if (requestedTunnelMissing) {
            current = new InvocationResult(result.invocationId, VpnErrorCode.INTERNAL, result.tunnelSessionId, result.configurationId);
        }
        VpnErrorCode outcome = current.outcome;
        if (adopt && outcome.getCompletionState() != CompletionState.SUCCESS) {
            Diagnostic diag = new Diagnostic("adopt_normal_connect");
            arrayList.add(diag);
            handoff();
            return;
        }
        CompletionState a = outcome.getCompletionState();
        switch (a) {
            case SUCCESS: {
                long tunnelId = current.tunnelSessionId;
                NotedLoss notedLoss = this.state.notedLoss;
                Boolean tunPresent;
                // A loss noted during the earlier cancel is used only when it names this tunnel
                // session.
                if (notedLoss != null) {
                    if (notedLoss.sessionId != tunnelId) {
                        notedLoss = null;
                    }
                    if (notedLoss != null) {
                        tunPresent = notedLoss.tunPresent;
                    } else {
                        tunPresent = null;
                    }
                } else {
                    tunPresent = null;
                }

                AoState aoState2 = this.state;
                AoState connected = AoState.copy(
                        aoState2, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                        false, false, null, null, tunnelId != 0L ? tunnelId : aoState2.sessionId, 0L, 0L, false, 0L, 0L,
                        false, 0L, null, false, null, null, false, 0L, 0, 0L,
                        false, false, false, false, null, false,
                        false, false, false, false, null, null, null, -524289, 33553407
                );
                this.state = connected;
                this.state = AoState.copy(
                        connected, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                        false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L,
                        null, false, null, null, false, 0L, 0, 0L, false, false,
                        false, 0L != connected.dispatchedRestartSeq, null, false, false, false,
                        false, false, null, null, null, -1, 33554303
                );
                // Only non-automatic origins may store a qualification: configurationId must match
                // OPAQUE_ID_PATTERN and the epoch captured at attempt start must still equal
                // qualEpoch. A rejected id or stale epoch only leaves a diagnostic; an accepted
                // one is written only if it differs from the stored qualification.
                if (!origin.isAutomatic()) {
                    String str = current.configurationId;
                    long j = this.state.attemptQualEpoch;
                    if (str == null) {
                        ConfigApplyResult configApplyResult = ConfigApplyResult.APPLIED;
                    } else if (!StateSchema.OPAQUE_ID_PATTERN.matches(str)) {
                        Diagnostic diag = new Diagnostic("qualification_rejected");
                        arrayList.add(diag);
                        ConfigApplyResult configApplyResult = ConfigApplyResult.APPLIED;
                    } else {
                        AoRecord aoRecord = this.state.record;
                        if (j != aoRecord.qualEpoch) {
                            Diagnostic diag = new Diagnostic("qualification_epoch_stale");
                            arrayList.add(diag);
                            ConfigApplyResult configApplyResult = ConfigApplyResult.APPLIED;
                        } else {
                            if (!Intrinsics.areEqual(aoRecord.qualification, str)) {
                                updateSettings(AoRecord.copy(this.state.record, 0L, 0L, null, null, str, 0L, 0, null, 0, 0L, 0L, null, 0L, 8175));
                            }
                            ConfigApplyResult configApplyResult = ConfigApplyResult.APPLIED;
                        }
                    }
                }
                if (origin == ResumeReason.USER_CONNECT) {
                    this.state = AoState.copy(
                            this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L,
                            false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L,
                            false, false, false, false, null, false, false,
                            false, false, false, null, null, null, -1,
                            33292287
                    );
                }
                if (origin == ResumeReason.USER_CONNECT) {
                    AoState aoState4 = this.state;
                    // A user connect that succeeds on a CORRUPT journal moves it to
                    // QUARANTINE_PENDING and raises dirty; the next successful JournalWritten
                    // turns it OK, and hasJournalAccess accepts it meanwhile.
                    if (aoState4.journal == StoreLoadState.CORRUPT) {
                        this.state = AoState.copy(
                                aoState4, null, null, null, null, null, StoreLoadState.QUARANTINE_PENDING, null, 0L, 0L, 0L,
                                0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null,
                                false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false,
                                false, false, false, null, null, null, -33, 33554431
                        );
                        dirty = true;
                    }
                }
                SwitchState d2 = resolveMode(tunnelId);
                switch (d2) {
                    case ON: {
                        AoRecord connectedRecord = AoRecord.copy(this.state.record, 0L, 0L, null, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 8127);
                        // Mode ON: the record becomes ARMED with aoRev + 1 unless already ARMED,
                        // and is written only when changed, before onConnected.
                        if (connectedRecord.desired != ArmState.ARMED) {
                            connectedRecord = AoRecord.copy(connectedRecord, 0L, connectedRecord.aoRev + 1L, ArmState.ARMED, null, null, 0L, 0, null, 0, 0L, 0L,
                                    null, 0L, 8177);
                        }
                        if (!connectedRecord.equals(this.state.record)) {
                            updateSettings(connectedRecord);
                        }

                        this.state = AoState.copy(
                                this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L,
                                0, 0, true, false, null, null, 0L, 0L, 0L, false,
                                0L, 0L, false, 0L, null, false, null, null, false, 0L,
                                0, 0L, false, false, false, false, null, false, false,
                                false, false, false, null, null, null, -49153, 33554431
                        );
                        onConnected(tunnelId);
                        break;
                    }
                    case OFF:
                        // Mode OFF: desired becomes NONE with ALWAYS_ON_OFF as the reason. An
                        // automatic origin passes aoRev + 1 and tears the session down into IDLE;
                        // a user origin passes no new aoRev and returns through beginReturn, which
                        // passes aoRev + 1.
                        if (origin.isAutomatic()) {
                            AoRecord aoRecord = this.state.record;
                            AoRecord armRecord = AoRecord.copy(aoRecord, 0L, aoRecord.aoRev + 1L, ArmState.NONE, null, null, 0L, 0, null, 0, 0L, 0L, LastStopReason.ALWAYS_ON_OFF, 0L, 6137);
                            updateSettings(armRecord);

                            this.state = AoState.copy(
                                    this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null, null, null, -49153, 33554431
                            );
                            cancelAndRoute(new ResumeStep(RetryState.IDLE, null, null, null, null, 30), true);
                            break;
                        }
                        updateSettings(AoRecord.copy(this.state.record, 0L, 0L, ArmState.NONE, null, null, 0L, 0, null, 0, 0L, 0L, LastStopReason.ALWAYS_ON_OFF, 0L, 6139));
                        this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null, null, null, -49153, 33554431);
                        beginReturn();
                        break;
                    case UNKNOWN:
                        if (isArmed()) {
                            armPolicy();
                            onConnected(tunnelId);
                            break;
                        }
                        beginReturn();
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // With a noted loss: in CONNECTED a present tun arms RECYCLE for 60000 ms unless
                // recycleArmed is set, then the machine backs off either way; BACKOFF is in
                // transientStates, so RECYCLE survives that transition. In RETURNING the loss is
                // stored in the state.
                if (tunPresent != null) {
                    ConnectionState connectionState2 = this.state.runState;
                    switch (connectionState2) {
                        case CONNECTED: {
                            if (tunPresent && !this.state.recycleArmed) {
                                armTimer(TimerKind.RECYCLE, 60000L);
                                this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L,
                                        0L, 0, 0, false, false, null, null, 0L, 0L, 0L,
                                        false, 0L, 0L, false, 0L, null, false, null,
                                        null, false, 0L, 0, 0L, true, false,
                                        false, false, null, false, false,
                                        false, false, false, null, null, null,
                                        -1, 33554415
                                );
                            }
                            scheduleBackoff(null);
                            return;
                        }
                        case RETURNING:
                            this.state = AoState.copy(this.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L,
                                    0L, 0L, false, 0L, 0L, false, 0L, null, false,
                                    null, null, false, 0L, 0, 0L, false, false,
                                    false, false, new NotedLoss(tunnelId, tunPresent), false, false, false,
                                    false, false, null, null, null, -1, 33553407
                            );
                            return;
                        default:
                            break;
                    }
                }
                return;
            }
            case SUPERSEDED:
            case CANCELLED:
                // A cancel outcome arrived while ATTEMPTING with no cancel in progress, so it is
                // handled as INTERNAL.
                arrayList.add(new Diagnostic("superseded_without_cancel"));
                onOutcome(VpnErrorCode.INTERNAL, origin);
                return;
            default:
                onOutcome(outcome, origin);
                return;
        }
    }

    /**
     * Maps a failed outcome to the next step. One case disarms with VPN_NOT_OWNED, then reconnects
     * on user intent or goes IDLE with a NOT_OWNED reminder. Another handles permission and
     * configuration outcomes. The default retries or idles through retryOrIdle, noting BUSY.
     */
    public final void onOutcome(VpnErrorCode outcome, ResumeReason origin) {
        ResumeStep idleDirective;
        StartFailure mappedReason;
        CompletionState completionState = outcome.getCompletionState();
        int i = completionState.ordinal();
        ArrayList arrayList = this.effects;
        // Switches on the CompletionState ordinal.
        switch (i) {
            case 4: {
                AoRecord aoRecord = state.record;
                updateSettings(AoRecord.copy(aoRecord, 0L, 1L + aoRecord.aoRev, ArmState.NONE, null, null, 0L, 0, null, 0, 0L, 0L, LastStopReason.VPN_NOT_OWNED, 0L, 6129));
                if ((state = AoState.copy(state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false,
                        null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L,
                        false, false, false, false, null, false, false, false, false, false, null, null, null,
                        -49153, 33554431)).userIntentPending) {
                    connectByUser();
                    return;
                }
                route(new ResumeStep(RetryState.IDLE, null, null, null, StopReason.NOT_OWNED, 14));
                return;
            }
            case 5:
                // Permission denied on a user, autostart or unknown origin ends in STANDBY with
                // PERMISSION_CANCELLED when armed, else IDLE; for other origins it is retried
                // through retryOrIdle.
                if (outcome == VpnErrorCode.PERMISSION_DENIED &&
                        (origin == null || origin == ResumeReason.USER_CONNECT || origin == ResumeReason.APP_AUTOSTART)) {

                    StopReason stopReason = StopReason.PERMISSION_CANCELLED;

                    state = AoState.copy(state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L,
                            null, false, null, null, false, 0L, 0, 0L, false,
                            false, false, false, null, false, false,
                            false, false, false, null, null, null, -1, 33554367
                    );
                    if (isArmed()) {
                        idleDirective = new ResumeStep(RetryState.STANDBY, null, null, null, stopReason, 14);
                    } else {
                        idleDirective = new ResumeStep(RetryState.IDLE, null, null, null, null, 30);
                    }
                    route(idleDirective);
                    return;
                }
                if (outcome == VpnErrorCode.PERMISSION_DENIED) {
                    retryOrIdle();
                    return;
                }
                if (outcome == VpnErrorCode.CONFIG_NOT_AUTHORIZED && state.userIntentPending) {
                    connectByUser();
                    return;
                }
                // When the qualification changed while the attempt ran, a new AUTO_RETRY attempt
                // with flags 4 (budget bypassed) replaces the failure.
                if (outcome == VpnErrorCode.CONFIG_NOT_AUTHORIZED && origin != null &&
                        origin.isAutomatic() && isArmed() && hasStaleQualification()) {
                    arrayList.add(new Diagnostic("qualification_changed_during_attempt"));
                    requestAttempt(this, ResumeReason.AUTO_RETRY, 4);
                    return;
                }

                state = AoState.copy(state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false,
                        0L, null, false, null, null,
                        false, 0L, 0, 0L, false, false,
                        false, false, null, false, false,
                        false, false, false, null, null, null, -1, 33554367
                );
                // Armed: the outcome becomes a NEEDS_USER reason; CONFIG_NOT_AUTHORIZED maps to
                // NO_QUALIFICATION and anything unmapped to CONFIG_INVALID. Unarmed: IDLE.
                if (isArmed()) {
                    switch (outcome) {
                        case BIND_REJECTED:
                            mappedReason = StartFailure.BIND_REJECTED;
                            break;
                        case NO_CONFIG:
                            mappedReason = StartFailure.NO_CONFIG;
                            break;
                        case CONFIG_NOT_AUTHORIZED:
                            mappedReason = StartFailure.NO_QUALIFICATION;
                            break;
                        case CONFIG_INVALID:
                            mappedReason = StartFailure.CONFIG_INVALID;
                            break;
                        case CONFIG_CORRUPT:
                            mappedReason = StartFailure.CONFIG_CORRUPT;
                            break;
                        case PER_APP_EMPTY:
                            mappedReason = StartFailure.PER_APP_EMPTY;
                            break;
                        default:
                            mappedReason = null;
                            break;
                    }
                    idleDirective = needsUser(mappedReason == null ? StartFailure.CONFIG_INVALID : mappedReason);
                } else {
                    idleDirective = new ResumeStep(RetryState.IDLE, null, null, null, null, 30);
                }
                route(idleDirective);
                return;

            default:
                if (outcome == VpnErrorCode.BUSY) {
                    arrayList.add(new Diagnostic("busy_outcome"));
                }
                retryOrIdle();
        }
    }

    /**
     * User connect. While an attempt or a cancel is in flight it only records the user intent,
     * which completeOperation, retryOrIdle and other handlers pick up later. Otherwise it settles
     * a pending stop, writes the record with aoRev + 1, turns SUSPENDED into ARMED, and starts a
     * USER_CONNECT attempt.
     */
    public final void connectByUser() {
        if (state.attemptId != 0L || state.cancel != null) {

            state = AoState.copy(
                    state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, true,
                    false, null, false, false, false, false, false, null, null, null, -1, 33554367
            );
            return;
        }
        settleStop();
        AoState aoState = state;
        AoRecord aoRecord = aoState.record;

        AoRecord base = AoRecord.copy(aoRecord, 0L, 1L + aoRecord.aoRev, null, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 7997);
        if (base.desired == ArmState.SUSPENDED) {
            base = AoRecord.copy(base, 0L, 0L, ArmState.ARMED, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 8179);
        }
        updateSettings(base);
        startConnect(ResumeReason.USER_CONNECT);
    }

    public final void reportUnsupported() {
        state = AoState.copy(state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null, null, null, -65, 33554431);
        effects.add(Unsupported.INSTANCE);
    }

    /**
     * Persists ARMED with aoRev + 1 when the record wants NONE but system evidence is present;
     * ARMED and SUSPENDED records are left as they are.
     */
    public final void armPolicy() {
        AoState aoState = state;
        AoRecord aoRecord = aoState.record;
        if (aoRecord.desired == ArmState.NONE && aoState.sysEvidence) {
            updateSettings(AoRecord.copy(aoRecord, 0L, 1L + aoRecord.aoRev, ArmState.ARMED, null, null, 0L, 0, null, 0, 0L, 0L, null, 0L, 8177));
        }
    }

    /**
     * Starts a control: nextId becomes the control id, the counter advances, Control goes out with
     * the record's aoRev, and a deadline timer is armed with timeoutMs. Flag bits: 4 keeps
     * timeoutMs as the budget sent (else 60000 ms), 8 sends target 0, 16 sends stop id 0. STOP
     * uses STOP_DEADLINE, every other kind CONTROL_DEADLINE.
     */
    public static void beginOperation(VpnStateMachine machine, ControlAction kind, long timeoutMs, long target, long stopId, int flags) {
        long budgetMs = (flags & 4) != 0 ? timeoutMs : 60000L;
        long targetId = (flags & 8) != 0 ? 0L : target;
        long sentStopId = (flags & 16) != 0 ? 0L : stopId;
        AoState aoState2 = machine.state;
        long nextId = aoState2.nextId;

        AoState updated = machine.state = AoState.copy(
                aoState2, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                false, false, null, null, 0L, nextId + 1, 0L, false, 0L, 0L,
                false, nextId, kind, false, null, null, false, 0L, 0, 0L,
                false, false, false, false, null, false, false, false,
                false, false, null, null, null, -470810625, 33554431
        );

        Control control = new Control(kind, nextId, updated.record.aoRev, budgetMs, targetId, sentStopId);
        machine.effects.add(control);
        TimerKind timerKind = kind == ControlAction.STOP ? TimerKind.STOP_DEADLINE : TimerKind.CONTROL_DEADLINE;
        machine.armTimer(timerKind, timeoutMs);
    }

    /**
     * Every run-state change goes through here. Flag 2 drops origin and flag 4 drops needs: 14
     * drops both, 12 keeps origin, 10 keeps needs. Timers in timerKinds are cancelled on a real
     * change and on any entry to ATTEMPTING or CANCELLING. awaitRev is kept only for PRERECORD and
     * STOPPING, waitSince only for WAIT_NETWORK and CANCELLING, the noted loss only for RETURNING.
     */
    public static void transition(VpnStateMachine machine, ConnectionState run, ResumeReason origin, StartFailure needs, int flags) {
        if ((flags & 2) != 0) {
            origin = null;
        }
        if ((flags & 4) != 0) {
            needs = null;
        }
        ConnectionState previous = machine.state.runState;
        if (run != previous || run == ConnectionState.ATTEMPTING || run == ConnectionState.CANCELLING) {
            for (TimerKind kind : (List<TimerKind>) timerKinds) {
                machine.cancelTimer(kind);
            }
        }

        AoState aoState = machine.state;
        long waitSince = run != ConnectionState.WAIT_NETWORK && run != ConnectionState.CANCELLING ? -1L : aoState.waitSince;
        machine.state = AoState.copy(aoState, run, origin, needs, null, null, null, null, 0L, 0L,
                run != ConnectionState.PRERECORD && run != ConnectionState.STOPPING ? 0L : aoState.awaitRev, 0L, 0, 0,
                false, false, null, null, 0L, 0L, 0L, false, 0L, 0L,
                false, 0L, null, false, null, null,
                false, waitSince, 0, 0L, false, false,
                false, false, run == ConnectionState.RETURNING ? aoState.notedLoss : null, false, false, false,
                false, false, null, null, null, 335543280, 31980508
        );
        if (!transientStates.contains(run)) {
            machine.cancelTimer(TimerKind.RECYCLE);
            machine.state = AoState.copy(machine.state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false, null, null, null, -1, 33554415);
        }
    }

    /**
     * Carries out a ResumeStep. A missing origin means AUTO_RETRY and a missing NEEDS_USER reason
     * means ATTEMPTS_EXHAUSTED; the reminder is used only by IDLE and STANDBY. BACKOFF passes
     * resumeDueAt, so a stored due time keeps the current step.
     */
    public final void applyDirective(ResumeStep directive) {
        StopReason reminder = directive.remind;
        RetryState directiveKind = directive.kind;
        switch (directiveKind) {
            case BACKOFF:
                scheduleBackoff(directive.resumeDueAt);
                return;
            case WAIT_NETWORK: {
                ResumeReason origin = directive.origin;
                waitForNetwork(origin == null ? ResumeReason.AUTO_RETRY : origin, false);
                return;
            }
            case NEEDS_USER: {
                StartFailure reason = directive.needs;
                needUser(reason == null ? StartFailure.ATTEMPTS_EXHAUSTED : reason);
                return;
            }
            case IDLE:
                becomeIdle(reminder);
                return;
            case STANDBY:
                enterStandby(reminder);
                return;
            case SUSPENDED:
                enterSuspended();
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Enters IDLE; a reminder, when given, is emitted after the state change.
     */
    public final void becomeIdle(StopReason closeup) {
        transition(this, ConnectionState.IDLE, null, null, 14);

        AoState aoState = state;

        state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false,
                false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null,
                null, false, 0L, 0, 0L, false, false, false, false,
                null, false, false, false, false, false, null, null,
                null, -2146305, 33554235
        );
        if (closeup != null) {
            effects.add(new Remind(closeup, null));
        }
    }

    /**
     * armPolicy runs before the transition so system evidence is persisted as ARMED; flags 10 keep
     * issue as the needs reason and drop the origin.
     */
    public final void needUser(StartFailure issue) {
        armPolicy();
        transition(this, ConnectionState.NEEDS_USER, null, issue, 10);

        AoState aoState = state;

        state = AoState.copy(
                aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false,
                null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null,
                false, 0L, 0, 0L, false, false, false, false, null, false, false, false, false, false,
                null, null, null, -2097153, 33554239
        );

        // Every StartFailure name must also exist in LastStopReason, or valueOf throws
        // IllegalArgumentException. The reason is persisted only when it changes, but the reminder
        // is sent every time.
        LastStopReason stopReason = LastStopReason.valueOf(issue.name());
        AoRecord aoRecord = state.record;
        if (aoRecord.lastReason != stopReason) {
            updateSettings(AoRecord.copy(aoRecord, 0L, 0L, null, null, null, 0L, 0, null, 0, 0L,
                    0L, stopReason, 0L, 6143));
        }
        this.effects.add(new Remind(StopReason.NEEDS_USER, issue));
    }

    /**
     * Like needUser, standby first lets armPolicy persist ARMED, then emits the reminder if one is
     * given.
     */
    public final void enterStandby(StopReason reminder) {
        armPolicy();
        transition(this, ConnectionState.STANDBY, null, null, 14);
        state = AoState.copy(
                state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L,
                0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false,
                null, false, false, false, false, false, null, null, null, -2097153, 33554239
        );
        if (reminder != null) {
            effects.add(new Remind(reminder, null));
        }
    }

    public final void enterSuspended() {
        transition(this, ConnectionState.SUSPENDED, null, null, 14);
        state = AoState.copy(
                state, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false, false, null, null, 0L,
                0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L, false, false, false, false,
                null, false, false, false, false, false, null, null, null, -2097153, 33554235
        );
    }

    /**
     * Ends a CANCELLING operation by carrying out its CancelPlan; with no plan it does nothing.
     * The evaluate flag is read from the cleared state. Order: a stashed result outside a teardown
     * is reported; else an adopt toward a non-IDLE target hands off; else a stashed teardown
     * result is reported; else a user intent reconnects; else an autostart starts; else the plan's
     * directive runs. onControlResult ends every path that had a plan.
     */
    public final void completeOperation() {
        AoState aoState = state;
        CancelPlan plan = aoState.cancel;
        if (plan == null) {
            return;
        }
        boolean adopt = plan.adoptAfter;
        ResumeReason call = plan.targetOrigin;
        ResumeStep next = plan.next;
        RetryState nextKind = next.kind;
        AoState cleared = AoState.copy(aoState, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0, false,
                false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false, 0L, 0, 0L,
                false, false, false, false, null, false, false, false, false, false, null, null, null, -1080033281,
                33554431);
        state = cleared;
        boolean evaluateRequested = cleared.dueReeval;
        InvocationResult result = plan.stashed;
        if (result != null && !plan.teardown) {
            onSessionResult(result, call == null ? ResumeReason.AUTO_RETRY : call, adopt && nextKind != RetryState.IDLE);
            checkControl(plan);
            onControlResult(plan, evaluateRequested);
            return;
        }
        if (adopt && nextKind != RetryState.IDLE) {
            handoff();
            checkControl(plan);
        } else if (result != null) {
            onSessionResult(result, call == null ? ResumeReason.AUTO_RETRY : call, false);
        } else if (cleared.userIntentPending) {
            connectByUser();
        } else {
            if (plan.autostartAfter) {
                startConnect(ResumeReason.APP_AUTOSTART);
                onControlResult(CancelPlan.copyWith(plan, null, 0L, false, null, false, false, false, 4095), evaluateRequested);
                return;
            }
            // Example: a plan whose next step is BACKOFF, with the machine not armed, goes IDLE
            // instead; when armed, armPolicy runs and then the backoff.
            if (armedOnlyKinds.contains(nextKind) && !isArmed()) {
                route(new ResumeStep(RetryState.IDLE, null, null, null, null, 30));
            } else {
                if (nextKind == RetryState.BACKOFF) {
                    armPolicy();
                }
                applyDirective(next);
            }
        }
        onControlResult(plan, evaluateRequested);
    }

    /**
     * Reply-type events (InvocationResult, HandoffAck, StopReply, BarrierDone, ReturnReply) out of
     * place are logged as stale_; a SystemEntry is dropped silently; any other event becomes
     * ignored_ plus its class name.
     */
    public final void ignoreUnhandled(StateBase event) {
        if (!(event instanceof InvocationResult) && !(event instanceof HandoffAck) && !(event instanceof StopReply)
                && !(event instanceof BarrierDone) && !(event instanceof ReturnReply)) {
            if (!(event instanceof SystemEntry)) {
                Diagnostic diag = new Diagnostic("ignored_".concat(event.getClass().getSimpleName()));
                effects.add(diag);
            }
            return;
        }
        recordStale(event);
    }
}
