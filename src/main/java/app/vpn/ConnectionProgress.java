/*
 * Tracks the progress of one connection attempt at a time and keeps the quick-settings tile, the
 * notification and a main-thread timer in step with it. Flutter method-channel calls enter through
 * handleMethodCall and pushed events through onProgressEvent. Both are checked against the current
 * engine generation, intent revision and lease, and are applied by swapping in a new state object
 * inside the lock. Whenever a call reports a change, refreshAndSchedule follows. It redraws
 * outside the lock on the main thread and re-arms a timer for when a running attempt stops being
 * shown. advanceEngineGeneration, onVpnStateChanged and cancelForService feed service-side events
 * into the same state, and currentPresentation reads it for display.
 */
package app.vpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.dispatch.DispatchTask;
import app.proxy.StatusMessages;
import app.tasks.RefreshTask;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.VpnTileService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Process-wide progress state shared by the method channel, the VPN service and the tile. Updates
 * to state.target happen under synchronized(state) and are applied as whole new state objects.
 */
public abstract class ConnectionProgress {
    /**
     * Main-thread task that reruns the refresh when the running attempt's display window ends.
     * Only refreshAndSchedule touches it, and it removes the old one before posting a new one, so
     * at most one is queued.
     */
    public static DispatchTask pendingRetry;
    public static final DelegatingAdapter state;
    public static final Handler handler;
    /**
     * Method names answered here; handleMethodCall returns false for any other name so the caller
     * can route that call elsewhere.
     */
    public static final Set progressMethods;

    static {
        DelegatingAdapter adapter = new DelegatingAdapter();
        // Starts at engine generation 0 and intent revision 0, so the first accepted
        // advanceEngineGeneration call must pass at least 1.
        adapter.target = new ConnectionProgressState(0L, 0L, null, 63);
        state = adapter;
        handler = new Handler(Looper.getMainLooper());
        progressMethods = SetsKt.setOf(new String[]{"getConnectionProgressContext", "acquireConnectionProgressLease", "beginConnectionProgress", "updateConnectionProgress", "cancelConnectionProgress"});
    }

    /**
     * Negative or not strictly larger generations are ignored. Otherwise the intent revision goes
     * up by one, held at Long.MAX_VALUE once reached, so a lease carrying the old revision fails
     * the revision checks in beginConnectionProgress. A recorded failure survives only if its
     * outcome is FAILED. Example: generation 2 and revision 5 with j = 3 give generation 3 and
     * revision 6; j = 2 changes nothing.
     */
    public static void advanceEngineGeneration(Context context, long j) {
        synchronized (state) {
            ConnectionProgressState current = (ConnectionProgressState) state.target;
            if (j < 0 || j <= current.engineGeneration) {
                return;
            }
            long j2 = current.intentRevision;
            if (j2 != Long.MAX_VALUE) {
                j2++;
            }
            ConnectionProgressFailure connectionProgressFailure = current.lastFailure;
            state.target = new ConnectionProgressState(j, j2, (connectionProgressFailure == null || connectionProgressFailure.outcome != TaskState.FAILED) ? null : connectionProgressFailure, 44);
        }
        // The refresh runs after the lock is released, because it updates UI and reads the state
        // again.
        refreshAndSchedule(context);
    }

    public static void refreshAndSchedule(Context context) {
        ConnectionProgressSnapshot connectionProgressSnapshot;
        Context applicationContext = context.getApplicationContext();
        // Off the main thread the work is handed to the main looper and this call returns, so
        // tiles, the notification and pendingRetry are only changed on the main thread.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            handler.post(new RefreshTask(applicationContext, 3));
            return;
        }
        VpnTileService.Companion.getClass();
        TileStateStore.refreshTiles(applicationContext);
        MihomoVpnService.Companion.getClass();
        VpnControl.refreshConnectionProgressNotification(applicationContext);
        // Drop any earlier timer before deciding whether a new one is needed.
        DispatchTask dispatchTask = pendingRetry;
        if (dispatchTask != null) {
            handler.removeCallbacks(dispatchTask);
        }
        pendingRetry = null;
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        synchronized (state) {
            connectionProgressSnapshot = ((ConnectionProgressState) state.target).attempt;
            // Only a RUNNING attempt whose visibleUntilMs is still ahead keeps a timer; at exactly
            // visibleUntilMs it already counts as expired.
            if (connectionProgressSnapshot != null && (connectionProgressSnapshot.outcome != TaskState.RUNNING || jElapsedRealtime >= connectionProgressSnapshot.visibleUntilMs)) {
                connectionProgressSnapshot = null;
            }
        }
        Long lValueOf = connectionProgressSnapshot != null ? Long.valueOf(connectionProgressSnapshot.visibleUntilMs) : null;
        if (lValueOf == null) {
            return;
        }
        long jLongValue = lValueOf.longValue();
        ConnectionProgressSnapshot connectionProgressSnapshot2 = state.getState().attempt;
        if (connectionProgressSnapshot2 == null) {
            return;
        }
        // Re-run once the running attempt stops being shown
        DispatchTask dispatchTask2 = new DispatchTask(connectionProgressSnapshot2.owner, 25, applicationContext);
        pendingRetry = dispatchTask2;
        Handler handler2 = handler;
        // The delay is the time left in the window: visibleUntilMs 200000 at now 80000 gives
        // 120000 ms. The floor keeps it at least 1 ms.
        long j = jLongValue - jElapsedRealtime;
        if (j < 1) {
            j = 1;
        }
        handler2.postDelayed(dispatchTask2, j);
    }

    /**
     * Applies an update payload for engine generation j and returns whether it was accepted.
     * Callers refresh only on true.
     */
    public static boolean applyProgressUpdate(long j, Map map) {
        Long lG = getLong("protocolVersion", map);
        // The payload is refused if protocolVersion is not 1, intentLease is not a string,
        // attemptSerial or eventSeq is missing, or outcome matches no TaskState wire value.
        if (lG == null || lG.longValue() != 1) {
            return false;
        }
        Object obj = map.get("intentLease");
        String str = obj instanceof String ? (String) obj : null;
        if (str == null) {
            return false;
        }
        Long lG2 = getLong("attemptSerial", map);
        if (lG2 == null) {
            return false;
        }
        long jLongValue = lG2.longValue();
        Long lG3 = getLong("eventSeq", map);
        if (lG3 == null) {
            return false;
        }
        long jLongValue2 = lG3.longValue();
        Iterator it = TaskState.getEntries().iterator();
        TaskState taskState2 = null;
        while (it.hasNext()) {
            TaskState next = (TaskState) it.next();
            if (Intrinsics.areEqual(next.getWireValue(), map.get("outcome"))) {
                taskState2 = next;
                break;
            }
        }
        if (taskState2 == null) {
            return false;
        }
        Object obj2 = map.get("phase");
        Iterator it2 = ConnectionPhase.getEntries().iterator();
        ConnectionPhase connectionPhase = null;
        while (it2.hasNext()) {
            ConnectionPhase next2 = (ConnectionPhase) it2.next();
            if (Intrinsics.areEqual(next2.getWireValue(), obj2)) {
                connectionPhase = next2;
                break;
            }
        }
        // An absent phase is allowed and keeps the current phase below. A present value that
        // matches no ConnectionPhase refuses the whole update.
        if (obj2 != null && connectionPhase == null) {
            return false;
        }
        ConnectionProgressSnapshot connectionProgressSnapshot = state.getState().attempt;
        // This lookup reads the state without the lock and only chooses the shortcut path; each
        // write below re-reads the session inside synchronized(state).
        if (Intrinsics.areEqual(connectionProgressSnapshot != null ? connectionProgressSnapshot.owner : null, new ConnectionProgressOwner(j, jLongValue, str))) {
            // An exact repeat of the last event is reported as accepted without changing anything.
            if (connectionProgressSnapshot.eventSeq == jLongValue2 && connectionProgressSnapshot.outcome == taskState2 && connectionProgressSnapshot.phase == connectionPhase) {
                return true;
            }
            TaskState taskState = connectionProgressSnapshot.outcome;
            // A repeated finished outcome for the same owner may only advance eventSeq and the
            // waitingRetry flag. CANCELLED is not in the set checked below, so a repeat of it is
            // refused.
            if (taskState != TaskState.RUNNING && taskState == taskState2) {
                boolean waitingRetry = Intrinsics.areEqual(map.get("waitingRetry"), Boolean.TRUE);
                synchronized (state) {
                    ConnectionProgressSnapshot connectionProgressSnapshotFindCachedSession = state.findCachedSession(j, jLongValue, str);
                    if (connectionProgressSnapshotFindCachedSession == null) {
                        return false;
                    }
                    // A finished attempt only takes a newer event sequence
                    if (SetsKt.setOf(new TaskState[]{TaskState.FAILED, TaskState.SUCCEEDED, TaskState.INTERRUPTED}).contains(connectionProgressSnapshotFindCachedSession.outcome) && jLongValue2 > connectionProgressSnapshotFindCachedSession.eventSeq) {
                        state.target = ConnectionProgressState.copy$default((ConnectionProgressState) state.target, 0L, null, ConnectionProgressSnapshot.copy$default(connectionProgressSnapshotFindCachedSession, jLongValue2, null, null, null, 0L, 0L, 1021), null, waitingRetry, 23);
                        return true;
                    }
                    return false;
                }
            }
        }
        Object obj3 = map.get("reasonCode");
        String str2 = obj3 instanceof String ? (String) obj3 : null;
        long jElapsedRealtime = SystemClock.elapsedRealtime();
        boolean waitingRetry = Intrinsics.areEqual(map.get("waitingRetry"), Boolean.TRUE);
        synchronized (state) {
            ConnectionProgressSnapshot connectionProgressSnapshotFindCachedSession2 = state.findCachedSession(j, jLongValue, str);
            // The general path needs the session still RUNNING, a strictly larger eventSeq and a
            // clock no earlier than its last update. For example, a last eventSeq of 4 accepts 5
            // but refuses 4 or 3.
            if (connectionProgressSnapshotFindCachedSession2 == null || connectionProgressSnapshotFindCachedSession2.outcome != TaskState.RUNNING || jLongValue2 <= connectionProgressSnapshotFindCachedSession2.eventSeq || jElapsedRealtime < connectionProgressSnapshotFindCachedSession2.updatedAtMs) {
                return false;
            }
            // When phase was omitted the current phase is kept, so its rank equals the old one and
            // passes the check below.
            ConnectionPhase next3 = connectionPhase == null ? connectionProgressSnapshotFindCachedSession2.phase : connectionPhase;
            int rank = next3 != null ? next3.getRank() : 0;
            ConnectionPhase next4 = connectionProgressSnapshotFindCachedSession2.phase;
            // Phases never move backwards
            if (rank < (next4 != null ? next4.getRank() : 0)) {
                return false;
            }
            // A cancel goes to consumeToken with this lease and generation, and that result is
            // returned as is.
            if (taskState2 == TaskState.CANCELLED) {
                return state.consumeToken(str, j);
            }
            // reasonCode is kept only for FAILED or INTERRUPTED outcomes and only when it is one
            // of the six listed codes; anything else is stored as null.
            String strV = (taskState2 == TaskState.FAILED || taskState2 == TaskState.INTERRUPTED) ? ((str2 == null || !SetsKt.setOf(new String[]{"permission_denied", "configuration_unavailable", "core_start_failed", "vpn_start_failed", "connection_failed", "interrupted"}).contains(str2)) ? null : str2) : null;
            // phaseStartedAtMs restarts at now only when the phase actually changes, while
            // updatedAtMs always becomes now.
            ConnectionProgressSnapshot updatedSnapshot = ConnectionProgressSnapshot.copy$default(connectionProgressSnapshotFindCachedSession2, jLongValue2, next3, taskState2, strV, next3 != connectionProgressSnapshotFindCachedSession2.phase ? jElapsedRealtime : connectionProgressSnapshotFindCachedSession2.phaseStartedAtMs, jElapsedRealtime, 581);
            ConnectionProgressFailure connectionProgressFailure = (taskState2 == TaskState.FAILED || taskState2 == TaskState.INTERRUPTED) ? new ConnectionProgressFailure(updatedSnapshot.owner, updatedSnapshot.phase, strV, taskState2) : null;
            // waitingRetry is kept only for a non-running outcome, and the failure argument is
            // null for every outcome except FAILED and INTERRUPTED.
            state.target = ConnectionProgressState.copy$default((ConnectionProgressState) state.target, 0L, null, updatedSnapshot, connectionProgressFailure, waitingRetry && taskState2 != TaskState.RUNNING, 7);
            return true;
        }
    }

    public static void onProgressEvent(Context context, long j, Object obj) {
        Map map;
        Intrinsics.checkNotNullParameter(context, "context");
        if (obj instanceof Map) {
            map = (Map) obj;
        } else {
            map = null;
        }
        // Non-map payloads and "running" events are dropped here, so running updates are only
        // taken through the method channel.
        if (map == null || Intrinsics.areEqual(map.get("outcome"), "running")) {
            return;
        }
        if (applyProgressUpdate(j, map)) {
            refreshAndSchedule(context);
        }
    }

    /**
     * Returns false only for method names outside progressMethods. For the rest it always answers
     * result and returns true, even when the request is refused.
     */
    public static boolean handleMethodCall(Context context, long j, MethodCall methodCall, MethodChannel.Result result) {
        Map map;
        boolean changed;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(methodCall, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        if (!progressMethods.contains(methodCall.method)) {
            return false;
        }
        // Calls from a negative or superseded engine generation get a null reply rather than
        // false.
        if (j < 0 || j != state.getState().engineGeneration) {
            result.success(null);
            return true;
        }
        Object obj = methodCall.arguments;
        if (obj instanceof Map) {
            map = (Map) obj;
        } else {
            map = null;
        }
        // Missing or non-map arguments become an empty map, so the lookups below fail their checks
        // instead of throwing.
        if (map == null) {
            map = MapsKt.emptyMap();
        }
        if (Intrinsics.areEqual(methodCall.method, "getConnectionProgressContext")) {
            ConnectionProgressState current = state.getState();
            result.success(MapsKt.mapOf(new Pair[]{new Pair("protocolVersion", 1L), new Pair("engineGeneration", current.engineGeneration), new Pair("intentRevision", current.intentRevision)}));
            return true;
        }
        Long lG = getLong("protocolVersion", map);
        if (lG == null || lG.longValue() != 1) {
            result.success(Boolean.FALSE);
            return true;
        }
        if (Intrinsics.areEqual(methodCall.method, "acquireConnectionProgressLease")) {
            Long lG2 = getLong("expectedIntentRevision", map);
            Long lG3 = getLong("expectedEngineGeneration", map);
            // A lease is requested only when expectedEngineGeneration equals j and
            // expectedIntentRevision is present. advanceSequence makes the final decision and
            // returns null to refuse.
            ConnectionProgressLease connectionProgressLeaseAdvanceSequence = (lG2 == null || lG3 == null || lG3.longValue() != j) ? null : state.advanceSequence(j, lG2.longValue());
            if (connectionProgressLeaseAdvanceSequence != null) {
                refreshAndSchedule(context);
            }
            result.success(connectionProgressLeaseAdvanceSequence != null ? leaseToMap(connectionProgressLeaseAdvanceSequence) : null);
            return true;
        }
        Object obj2 = map.get("intentLease");
        String str = obj2 instanceof String ? (String) obj2 : null;
        // begin, update and cancel all need a non-blank intentLease, which is stricter than
        // applyProgressUpdate's own string check.
        if (str == null || StringsKt.isBlank(str)) {
            result.success(Boolean.FALSE);
            return true;
        }
        String str2 = methodCall.method;
        changed = false;
        if (str2 != null) {
            switch (str2) {
                case "beginConnectionProgress": {
                    Long lG4 = getLong("expectedIntentRevision", map);
                    Long lG5 = getLong("attemptSerial", map);
                    Long lG6 = getLong("eventSeq", map);
                    Iterator it = ReconnectMode.getEntries().iterator();
                    ReconnectMode reconnectMode = null;
                    while (it.hasNext()) {
                        ReconnectMode next = (ReconnectMode) it.next();
                        if (Intrinsics.areEqual(next.getWireValue(), map.get("origin"))) {
                            reconnectMode = next;
                            break;
                        }
                    }
                    if (lG4 != null && lG5 != null && lG6 != null && reconnectMode != null) {
                        long jLongValue = lG4.longValue();
                        long jLongValue2 = lG5.longValue();
                        long jLongValue3 = lG6.longValue();
                        long jElapsedRealtime = SystemClock.elapsedRealtime();
                        synchronized (state) {
                            ConnectionProgressState current = (ConnectionProgressState) state.target;
                            ConnectionProgressLease lease = current.lease;
                            // A new attempt needs a lease for this generation and lease string,
                            // and an expected revision equal to both the state's and the lease's.
                            // attemptSerial must also be above 0 and eventSeq not negative.
                            if (lease != null && j == current.engineGeneration && lease.engineGeneration == j && Intrinsics.areEqual(lease.intentLease, str) && jLongValue == current.intentRevision && jLongValue == lease.intentRevision && jLongValue2 > 0 && jLongValue3 >= 0 && jElapsedRealtime >= 0) {
                                ConnectionProgressSnapshot connectionProgressSnapshot = current.attempt;
                                // Serials must grow. A larger serial replaces the current attempt,
                                // and an attempt that has no predecessor is always taken.
                                if (connectionProgressSnapshot == null || (jLongValue2 > connectionProgressSnapshot.owner.attemptSerial && jElapsedRealtime >= connectionProgressSnapshot.updatedAtMs)) {
                                    // Attempt stays visible for at most three minutes
                                    ConnectionProgressSnapshot connectionProgressSnapshot2 = new ConnectionProgressSnapshot(new ConnectionProgressOwner(j, jLongValue2, str), jLongValue3, reconnectMode, null, TaskState.RUNNING, null, jElapsedRealtime, jElapsedRealtime, jElapsedRealtime, jElapsedRealtime > 9223372036854595807L ? Long.MAX_VALUE : jElapsedRealtime + 180000);
                                    state.target = ConnectionProgressState.copy$default((ConnectionProgressState) state.target, 0L, null, connectionProgressSnapshot2, null, false, 7);
                                    changed = true;
                                } else if (jLongValue2 == connectionProgressSnapshot.owner.attemptSerial) {
                                    // Repeating the same serial with the same origin reports
                                    // success without rebuilding the attempt. A different origin,
                                    // or a smaller serial, leaves changed false.
                                    changed = connectionProgressSnapshot.origin == reconnectMode;
                                }
                            }
                        }
                    }
                    break;
                }
                case "updateConnectionProgress":
                    changed = applyProgressUpdate(j, map);
                    break;
                case "cancelConnectionProgress":
                    changed = state.consumeToken(str, j);
                    break;
            }
        }
        // An idempotent repeat that reports true also triggers a refresh.
        if (changed) {
            refreshAndSchedule(context);
        }
        result.success(Boolean.valueOf(changed));
        return true;
    }

    public static void cancelForService(MihomoVpnService mihomoVpnService) {
        // Passes a null lease with the current engine generation to consumeToken, and refreshes
        // only if that reports a change.
        if (state.consumeToken(null, state.getState().engineGeneration)) {
            refreshAndSchedule(mihomoVpnService);
        }
    }

    /**
     * Flutter's standard codec delivers integers that fit in 32 bits as Integer and larger ones as
     * Long, so both are widened. Any other type, Double included, yields null.
     */
    public static Long getLong(String str, Map map) {
        Object obj = map.get(str);
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof Integer) {
            return Long.valueOf(((Number) obj).intValue());
        }
        return null;
    }

    public static void onVpnStateChanged(Context context, long j, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (str.equals("connected")) {
            // The revision is read before the lock and compared again inside, so an intent change
            // between the two reads makes this call do nothing.
            long j2 = state.getState().intentRevision;
            synchronized (state) {
                ConnectionProgressState current = (ConnectionProgressState) state.target;
                // Acts only when the current generation is named and nothing is left but a
                // recorded failure: no lease and no attempt.
                if (j < 0 || j != current.engineGeneration || j2 != current.intentRevision || current.lease != null || current.attempt != null || current.lastFailure == null) {
                    return;
                }
                state.target = ConnectionProgressState.copy$default(current, 0L, null, null, null, false, 47);
            }
            refreshAndSchedule(context);
        }
    }

    public static ConnectionPresentation currentPresentation(Context context, AppLanguage appLanguage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appLanguage, "lang");
        // Display text is built from the progress state, the tile's stored status and the same
        // elapsedRealtime clock that stamps the snapshots.
        return StatusMessages.fromState(state.getState(), VpnTileService.Companion.readState(context).status, SystemClock.elapsedRealtime(), appLanguage);
    }

    public static Map leaseToMap(ConnectionProgressLease connectionProgressLease) {
        // Serialises a lease for the channel reply under the same keys the progress calls read
        // back.
        return MapsKt.mapOf(new Pair[]{new Pair("protocolVersion", 1), new Pair("engineGeneration", connectionProgressLease.engineGeneration), new Pair("intentLease", connectionProgressLease.intentLease), new Pair("intentRevision", connectionProgressLease.intentRevision)});
    }
}
