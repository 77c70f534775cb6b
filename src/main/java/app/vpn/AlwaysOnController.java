/*
 * Holds the always-on state and runs each event through a fresh VpnStateMachine built from the
 * config, the current state and one environment snapshot. dispatch then adjusts the reduced state:
 * it clears a pending-attempt record whose attempt is no longer live, appends a teardown when a
 * failure event leaves the machine settled, persists a new record id when the reducer marked the
 * state dirty, and turns network watching on or off. It stores the final state before running the
 * resulting actions in order. postEvent brings events onto the main looper thread, and
 * flushDeferred consumes the evaluationPending flag.
 */
package app.vpn;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;
import android.provider.Settings;

import com.norretix.quotahub.AlwaysOnApplication;

import platform.PlatformProbe;
import env.AlwaysOnHost;
import scheduling.MainExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Random;

/**
 * Drives the always-on state machine: each event runs through the reducer, the resulting state is
 * kept in memory and the resulting actions are run in order.
 */
public final class AlwaysOnController {

    public final AlwaysOnHost host;
    public final AoConfig settings;
    /**
     * Replaced once per dispatch by the reducer's final state, after every adjustment and before
     * any action runs, so actions that read it through the controller see the new state.
     */
    public AoState state;

    public final ArrayList effects = new ArrayList<>();
    public final HashMap pendingMap = new HashMap<>();
    public final LinkedHashSet activeTargets = new LinkedHashSet<>();
    public final HashMap cache = new HashMap<>();
    public final LinkedHashMap entries = new LinkedHashMap<>();
    public final LinkedHashMap sessions = new LinkedHashMap<>();
    public final HashMap counters = new HashMap<>();
    public boolean stateDirty;
    public int attempts;
    public boolean evaluationPending;
    public boolean reloadPending;
    public long lastEventTime;

    public AlwaysOnController(AlwaysOnHost host, AoConfig settings) {
        this.host = host;
        this.settings = settings;
        // Runs IDLE only when settings.effectiveCompileLevel() is DiagnosticLevel.OFF. Any other level starts in
        // LOADING.
        ConnectionState initial =
                settings.effectiveCompileLevel() == DiagnosticLevel.OFF
                        ? ConnectionState.IDLE
                        : ConnectionState.LOADING;
        // Starting record with no attempt and a zero id; dispatch later derives every new record
        // from it through AoRecord.copy.
        var initialRecord = new AoRecord(null, 0L, 8191);
        // The journal starts NOT_LOADED, which keeps dispatch from clearing attempts or reporting
        // journal_write_skipped until the reducer moves it; the loading queue starts empty and
        // both switch states start UNKNOWN.
        var initialSettings =
                new AoState(
                        initial,
                        null,
                        null,
                        null,
                        initialRecord,
                        StoreLoadState.NOT_LOADED,
                        false,
                        CollectionsKt.emptyList(),
                        0L,
                        0L,
                        0L,
                        0L,
                        0,
                        0,
                        false,
                        false,
                        SwitchState.UNKNOWN,
                        SwitchState.UNKNOWN,
                        0L,
                        1L,
                        0L,
                        false,
                        0L,
                        0L,
                        false,
                        0L,
                        null,
                        0L,
                        false,
                        null,
                        null,
                        false,
                        -1L,
                        0,
                        0L,
                        false,
                        false,
                        false,
                        false,
                        0L,
                        null,
                        0L,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        null,
                        null,
                        MapsKt.emptyMap());
        this.state = initialSettings;
    }

    /** Captures clocks, boot count, user-unlock and notification state for one reducer step. */
    public final VpnFacts snapshotEnvironment() {
        PlatformProbe platform = (PlatformProbe) host.platform;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();
        Context context = (AlwaysOnApplication) platform.application;
        Long bootCount = null;
        try {
            // A missing setting returns the default -1, so bootCount stays null both when the
            // value is absent and when the lookup throws.
            int count = Settings.Global.getInt(context.getContentResolver(), "boot_count", -1);
            if (count >= 0) {
                bootCount = (long) count;
            }
        } catch (Exception ignored) {
        }
        // Defaults to unlocked when there is no UserManager or the query throws, so a failed query
        // never reports a locked user.
        boolean userUnlocked;
        try {
            UserManager userManager = context.getSystemService(UserManager.class);
            if (userManager != null) {
                userUnlocked = userManager.isUserUnlocked();
            } else {
                userUnlocked = true;
            }
        } catch (Exception ignored) {
            userUnlocked = true;
        }
        // Likewise defaults to enabled when the service is missing or throws.
        boolean notificationsEnabled = true;
        try {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationsEnabled = notificationManager.areNotificationsEnabled();
            }
        } catch (Exception ignored) {
        }
        // One random roll in [0, 1) per snapshot, so every use within a reducer step sees the same
        // value.
        double roll = ((Random) platform.random).nextDouble();
        return new VpnFacts(elapsedRealtime, currentTimeMillis, bootCount, userUnlocked, notificationsEnabled, roll);
    }

    /** Consumes the deferred-evaluation flag; when the automaton is settled, takes a fresh snapshot for the host. */
    public final void flushDeferred() {
        AlwaysOnUtils utils = (AlwaysOnUtils) host.hostBridge;
        // The flag is read and cleared before any work, so a second call does nothing until
        // something sets it again.
        boolean pending = evaluationPending;
        evaluationPending = false;
        if (pending) {
            AoState current = state;
            boolean settled;
            // Settled means IDLE, STANDBY, SUSPENDED or NEEDS_USER, or LOADING with no failure
            // event queued; dispatch applies the same rule to decide on teardown.
            switch (current.runState) {
                case IDLE:
                case STANDBY:
                case SUSPENDED:
                case NEEDS_USER:
                    settled = true;
                    break;
                case LOADING: {
                    settled = true;
                    for (Object queued : current.loadingQueue) {
                        if (((StateBase) queued).isFailure()) {
                            settled = false;
                            break;
                        }
                    }
                    break;
                }
                default:
                    settled = false;
                    break;
            }
            if (settled) {
                snapshotEnvironment();
                try {
                    utils.getClass();
                    return;
                } catch (Exception error) {
                    try {
                        String message = "host_call_failed_" + error.getClass().getSimpleName();
                        AlwaysOnUtils.logInfo(message);
                    } catch (Exception ignored) {
                    }
                    return;
                }
            }
        }
        AoState latest = state;
        if (settings.effectiveCompileLevel() != DiagnosticLevel.OFF && latest.runState == ConnectionState.LOADING) {
            // Walks the queued events without acting on them.
            for (Object queued : latest.loadingQueue) {
                if (((StateBase) queued).isFailure()) {
                    break;
                }
            }
        }
    }

    public final void dispatch(StateBase event) {
        // Taken once and shared by the reducer, both status computations and every action, so one
        // dispatch sees a single consistent view of clocks, unlock state and the random roll.
        var facts = snapshotEnvironment();
        var reducer = new VpnStateMachine(settings, state, facts);
        // Seeded from whether the event is a failure; the reducer may change it, and its final
        // value decides whether a teardown is appended below.
        reducer.teardownPending = event.isFailure();
        reducer.onEvent(event);
        AoState reduced = reducer.state;
        ConnectionState runState = reduced.runState;
        // The pending attempt is only examined outside LOADING, with the journal loaded and an
        // attempt present in the record.
        if (runState != ConnectionState.LOADING
                && reduced.journal != StoreLoadState.NOT_LOADED
                && reduced.record.attempt != null) {
            // The pending-attempt marker survives only while its attempt is still live.
            switch (runState) {
                // These states keep the attempt unconditionally.
                case PRERECORD:
                case CONNECTED:
                    break;
                // ATTEMPTING keeps it only while an attempt id is set; with attemptId 0 the
                // record's attempt fields are reset.
                case ATTEMPTING: {
                    if (reducer.state.attemptId != 0L) {
                        break;
                    }
                    reducer.updateSettings(AoRecord.copy(reducer.state.record, 0L, 0L, null, null, null, 0L, 0, null, 0,
                            0L, 0L, null, 0L, 8063));
                    break;
                }
                // CANCELLING keeps it only when a cancel plan exists with a nonzero target.
                case CANCELLING: {
                    CancelPlan cancellation = reducer.state.cancel;
                    if (cancellation != null) {
                        if (cancellation.target != 0L) {
                            break;
                        }
                    }
                    reducer.updateSettings(AoRecord.copy(reducer.state.record, 0L, 0L, null, null, null, 0L, 0, null, 0,
                            0L, 0L, null, 0L, 8063));
                    break;
                }
                // Every other state resets the record's attempt fields.
                default:
                    reducer.updateSettings(AoRecord.copy(reducer.state.record, 0L, 0L, null, null, null, 0L, 0, null, 0,
                            0L, 0L, null, 0L, 8063));
                    break;
            }
        }
        // This is the reducer's own list, so effects added below go into it directly.
        ArrayList reducerEffects = reducer.effects;
        if (reducer.teardownPending) {
            AoState settledState = reducer.state;
            boolean settled;
            switch (settledState.runState) {
                case IDLE:
                case STANDBY:
                case SUSPENDED:
                case NEEDS_USER:
                    settled = true;
                    break;
                case LOADING: {
                    settled = true;
                    for (Object queued : settledState.loadingQueue) {
                        if (((StateBase) queued).isFailure()) {
                            settled = false;
                            break;
                        }
                    }
                    break;
                }
                default:
                    settled = false;
                    break;
            }
            // At most one TeardownAction ends up in the list: one the reducer already emitted is
            // not duplicated.
            if (settled) {
                boolean queued = false;
                for (Object effect : reducerEffects) {
                    if (effect instanceof TeardownAction) {
                        queued = true;
                        break;
                    }
                }
                if (!queued) {
                    reducerEffects.add(TeardownAction.INSTANCE);
                }
            }
        }
        var actions = new ArrayList<>();
        // Persistence runs only when the reducer marked the state dirty.
        if (reducer.dirty) {
            if (reducer.hasJournalAccess()) {
                // Each write bumps the id, e.g. 41 becomes 42, and the same value goes into both
                // the persisted record and the state so they agree.
                var nextId = reducer.state.nextId + 1L;
                // The record written also carries settings.versionCode.
                var persistedRecord =
                        AoRecord.copy(reducer.state.record, nextId, 0L, null, null, null, 0L, 0, null, 0, 0L, 0L,
                                null, settings.versionCode, 4094);
                var persistedState =
                        AoState.copy(
                                reducer.state,
                                null,
                                null,
                                null,
                                null,
                                persistedRecord,
                                null,
                                null,
                                nextId,
                                0L,
                                0L,
                                0L,
                                0,
                                0,
                                false,
                                false,
                                null,
                                null,
                                0L,
                                0L,
                                0L,
                                false,
                                0L,
                                0L,
                                false,
                                0L,
                                null,
                                false,
                                null,
                                null,
                                false,
                                0L,
                                0,
                                0L,
                                false,
                                false,
                                false,
                                false,
                                null,
                                false,
                                false,
                                false,
                                false,
                                false,
                                null,
                                null,
                                null,
                                -273,
                                33554431);
                reducer.state = persistedState;
                // PersistCommand is the first action, so the write runs before the status, watch
                // and reducer actions; its flag is true when the journal is QUARANTINE_PENDING.
                actions.add(
                        new PersistCommand(
                                persistedRecord, persistedState.journal == StoreLoadState.QUARANTINE_PENDING));
                // While a write is pending in PRERECORD or STOPPING, nextId is stored into the
                // state once more and a 3000 ms WRITE_WAIT timer is armed on the reducer.
                if (reducer.writePending) {
                    if (reducer.state.runState == ConnectionState.PRERECORD
                            || reducer.state.runState == ConnectionState.STOPPING) {
                        reducer.state =
                                AoState.copy(
                                        reducer.state,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        0L,
                                        0L,
                                        nextId,
                                        0L,
                                        0,
                                        0,
                                        false,
                                        false,
                                        null,
                                        null,
                                        0L,
                                        0L,
                                        0L,
                                        false,
                                        0L,
                                        0L,
                                        false,
                                        0L,
                                        null,
                                        false,
                                        null,
                                        null,
                                        false,
                                        0L,
                                        0,
                                        0L,
                                        false,
                                        false,
                                        false,
                                        false,
                                        null,
                                        false,
                                        false,
                                        false,
                                        false,
                                        false,
                                        null,
                                        null,
                                        null,
                                        -1025,
                                        33554431);
                        reducer.armTimer(TimerKind.WRITE_WAIT, 3000L);
                    }
                }
            } else {
                // Without journal access a dirty state is not written; a diagnostic is added only
                // when the journal had been loaded.
                if (reducer.state.journal != StoreLoadState.NOT_LOADED) {
                    reducerEffects.add(new Diagnostic("journal_write_skipped"));
                }
            }
        }
        // Compares the status derived from the state before and after the step, with the same
        // facts, so StatusChanged fires only when the derived status differs rather than on every
        // state change.
        if (!AlwaysOnUtils.buildState(settings, reducer.initialState, facts, 0L)
                .equals(
                        AlwaysOnUtils.buildState(
                                settings, reducer.state, facts, 0L))) {
            actions.add(StatusChanged.INSTANCE);
        }
        var latest = reducer.state;
        // Network watching is wanted exactly in EVALUATING, WAIT_NETWORK and BACKOFF.
        var waitingForNetwork =
                latest.runState == ConnectionState.EVALUATING
                        || latest.runState == ConnectionState.WAIT_NETWORK
                        || latest.runState == ConnectionState.BACKOFF;
        // Only a change emits WatchNetwork, and netWatch is updated to match, so repeated events
        // in the same mode add nothing.
        if (waitingForNetwork != latest.netWatch) {
            reducer.state = AoState.copy(latest, null, null, null, null, null, null, null, 0L, 0L, 0L, 0L, 0, 0,
                    false, false, null, null, 0L, 0L, 0L, false, 0L, 0L, false, 0L, null, false, null, null, false,
                    0L, 0, 0L, false, false, false, false, null, false, false, false, waitingForNetwork, false, null,
                    null, null, -1, 33423359);
            actions.add(
                    new WatchNetwork(waitingForNetwork));
        }
        state = reducer.state;
        // Final order: persist, status change, network watch, then the reducer's effects.
        actions.addAll(reducerEffects);
        // Each action runs through an ActionTask with the shared facts; one that throws is logged
        // and the rest still run.
        for (Object item : actions) {
            var task = new ActionTask(this, (Action) item, facts, 1);
            try {
                task.invoke();
            } catch (Exception error) {
                try {
                    String message = "host_call_failed_" + error.getClass().getSimpleName();
                    AlwaysOnUtils.logInfo(message);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final void postEvent(StateBase event) {
        // Runs inline when already on the main thread, otherwise hands the event to the main executor.
        Function0 job = () -> {
            dispatch(event);
            return null;
        };
        var executor = (MainExecutor) host.mainExecutor;
        // A caller off the main thread returns before its event is dispatched.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            job.invoke();
        } else {
            executor.post(job);
        }
    }
}
