/*
 * Holds an integer kind and three untyped slots, and invoke uses the kind to pick one of six
 * behaviours: posting a journal-loaded event, carrying out one controller Action, re-checking an
 * armed timer lease, dropping a stale session entry, running a lease task with a fallback, or
 * resolving a focus mode. Kind 1's ArmTimer branch creates kind 2 tasks, and each kind 2 task
 * re-posts itself until its lease ends. Both kinds use controller.pendingMap as the record of the
 * current lease for each TimerKind. What target, payload and extra must hold depends on the kind,
 * so a mismatched construction fails with ClassCastException only when invoke runs.
 */
package app.vpn;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.proxy.JournalEntry;
import bridge.UiBridge;
import camera.FocusSnapshot;
import camera.ValueHolder;
import camera.focus.FocusResolver;
import common.Dispatcher;
import common.ModeState;
import common.ModeValue;
import kotlin.jvm.functions.Function0;
import env.AlwaysOnHost;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionTask implements Function0 {
    /**
     * Values 0 to 4 select the named cases, and any other value falls through to the
     * focus-resolution default.
     */
    public final int kind;
    /**
     * The meaning of target, payload and extra depends on kind; for example, kind 2 expects an
     * AlwaysOnController, a TimerKind and a LeaseRange, in that order.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    public ActionTask(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        int which = this.kind;
        boolean check = false;
        switch (which) {
            // Wraps the loaded journal entry and its exit check into one JournalLoaded event for
            // the controller's event path.
            case 0: {
                AlwaysOnController controller = (AlwaysOnController) this.target;
                JournalEntry entry = (JournalEntry) this.payload;
                ExitCheck exitCheck = (ExitCheck) this.extra;
                controller.postEvent(new JournalLoaded(entry, exitCheck));
                return Unit.INSTANCE;
            }
            // Carries out one Action against the controller. A chain of instanceof tests picks the
            // branch, and an action of no listed type ends in NoWhenBranchMatchedException.
            case 1: {
                AlwaysOnController controller = (AlwaysOnController) this.target;
                AoConfig settings = controller.settings;
                Action action = (Action) this.payload;
                VpnFacts facts = (VpnFacts) this.extra;
                HashMap pendingMap = controller.pendingMap;
                AlwaysOnHost hostContext = controller.host;
                UiBridge uiBridge = (UiBridge) hostContext.ui;
                Dispatcher dispatcher = (Dispatcher) hostContext.dispatcher;
                AlwaysOnUtils logUtils = (AlwaysOnUtils) hostContext.logUtils;
                AlwaysOnUtils errorUtils = (AlwaysOnUtils) hostContext.errorUtils;
                if (action instanceof LaunchAction) {
                    int sdk = settings.sdk;
                    // Cleanup is handed to the UI bridge's executor instead of running on the
                    // calling thread.
                    CleanupTask cleanupTask = new CleanupTask(sdk, 443000L, controller);
                    uiBridge.host.executor.execute(new DelayedCall(cleanupTask, 0));
                } else if (action instanceof PersistCommand) {
                    PersistCommand persistCommand = (PersistCommand) action;
                    AoRecord aoRecord = persistCommand.record;
                    long revision = aoRecord.rev;
                    String encoded;
                    try {
                        List schemaKeys = StateSchema.SCHEMA_KEYS;
                        // If encoding rejects the record, nothing is written: the failure is
                        // logged, the session for this revision is closed through CloseSessionTask
                        // kind 2, and the branch returns at once.
                        encoded = StateSchema.encode(aoRecord);
                    } catch (IllegalArgumentException unused) {
                        errorUtils.getClass();
                        AlwaysOnUtils.logInfo("journal_encode_failed");
                        dispatcher.post(new CloseSessionTask(2, revision, controller));
                        return Unit.INSTANCE;
                    }
                    boolean quarantineFirst = persistCommand.quarantineFirst;
                    // The write runs on the executor. RenameTask first moves the source file to
                    // the target path when quarantineFirst is set, then attaches the encoded text
                    // and posts the outcome back tagged with this revision.
                    RenameTask renameTask = new RenameTask(quarantineFirst, controller, encoded, revision);
                    uiBridge.host.executor.execute(new DelayedCall(renameTask, 0));
                } else if (action instanceof StatusChanged) {
                    // The pre-increment gives each status rebuild a stamp one above the last: with
                    // lastEventTime at 7, buildState receives 8 and the field stays at 8.
                    AlwaysOnUtils.buildState(settings, controller.state, facts, controller.lastEventTime += 1L);
                    // Each host call is wrapped so that an exception becomes a host_call_failed_
                    // log line named by the exception's simple class. Failures in that logging are
                    // swallowed, so nothing escapes this branch.
                    try {
                        errorUtils.getClass();
                    } catch (Exception failure) {
                        try {
                            String s = "host_call_failed_".concat(failure.getClass().getSimpleName());
                            errorUtils.getClass();
                            AlwaysOnUtils.logInfo(s);
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        logUtils.getClass();
                    } catch (Exception failure) {
                        try {
                            String s = "host_call_failed_".concat(failure.getClass().getSimpleName());
                            errorUtils.getClass();
                            AlwaysOnUtils.logInfo(s);
                        } catch (Exception ignored) {
                        }
                    }
                } else if (action instanceof WatchNetwork) {
                    errorUtils.getClass();
                } else if (action instanceof ArmTimer) {
                    ArmTimer armTimer = (ArmTimer) action;
                    TimerKind timerKind = armTimer.timer;
                    // Re-arming a timer first removes its earlier lease and unposts that lease's
                    // callback, so pendingMap keeps at most one lease per TimerKind.
                    LeaseRange remove = (LeaseRange) pendingMap.remove(timerKind);
                    if (remove != null) {
                        DelayedCall handle = remove.handle;
                        if (handle != null) {
                            dispatcher.getClass();
                            dispatcher.host.mainHandler.removeCallbacks(handle);
                        }
                    }
                    long token = armTimer.token;
                    ((AlwaysOnUtils) hostContext.utils).getClass();
                    // The deadline is taken from elapsedRealtime, which also counts deep sleep.
                    // For example, delayMs 5000 at elapsedRealtime 100000 gives end 105000.
                    long end = SystemClock.elapsedRealtime() + armTimer.delayMs;
                    LeaseRange lease = new LeaseRange(token, end);
                    pendingMap.put(timerKind, lease);
                    Dispatcher postDispatcher = (Dispatcher) hostContext.dispatcher;
                    // The posted callback is a kind 2 task holding this same lease object. Kind 2
                    // compares it by identity with pendingMap's entry, so if the lease is later
                    // replaced or cancelled, this callback does nothing.
                    ActionTask actionTask = new ActionTask(controller, timerKind, lease, 2);
                    postDispatcher.getClass();
                    DelayedCall delayedCall = new DelayedCall(actionTask, 2);
                    Handler handler = postDispatcher.host.mainHandler;
                    // The delay is recomputed just before posting and clamped at zero, so time
                    // spent since end was computed cannot produce a negative delay.
                    long delay = end - SystemClock.elapsedRealtime();
                    handler.postDelayed(delayedCall, delay < 0L ? 0L : delay);
                    // Storing the handle lets a later ArmTimer or CancelTimer remove this pending
                    // callback from the main handler.
                    lease.handle = delayedCall;
                } else if (action instanceof CancelTimer) {
                    // Cancelling a timer that has no lease does nothing, because remove returns
                    // null.
                    LeaseRange remove2 = (LeaseRange) pendingMap.remove(((CancelTimer) action).timer);
                    if (remove2 != null) {
                        DelayedCall handle = remove2.handle;
                        if (handle != null) {
                            dispatcher.getClass();
                            dispatcher.host.mainHandler.removeCallbacks(handle);
                        }
                    }
                } else if (action instanceof ConnectOnce) {
                    long invocationId = ((ConnectOnce) action).invocationId;
                    // Only one connect attempt may be active. If activeTargets is not empty, the
                    // attempt is counted, lane_violation is logged, and the new invocation's
                    // session is closed through CloseSessionTask kind 1.
                    Collection targets = controller.activeTargets;
                    if (!targets.isEmpty()) {
                        controller.attempts++;
                        errorUtils.getClass();
                        AlwaysOnUtils.logInfo("lane_violation");
                        dispatcher.post(new CloseSessionTask(1, invocationId, controller));
                    } else {
                        targets.add(invocationId);
                        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                        // The trigger gets a fresh AtomicBoolean and is registered in entries
                        // under the invocation id before it runs.
                        OnceTrigger onceTrigger = new OnceTrigger(atomicBoolean, controller, invocationId);
                        controller.entries.put(invocationId, onceTrigger);
                        // If the host call throws, the trigger runs once, outside the try. If the
                        // trigger itself throws inside the try, it runs a second time there, and
                        // any failure then propagates to the caller.
                        hostCall: {
                            try {
                                logUtils.getClass();
                            } catch (Exception unused) {
                                break hostCall;
                            }
                            try {
                                onceTrigger.invoke(null);
                                return Unit.INSTANCE;
                            } catch (Exception unused) {
                            }
                        }
                        onceTrigger.invoke(null);
                    }
                } else if (action instanceof Control) {
                    Control control = (Control) action;
                    long key = control.invocationId;
                    long targetId = control.targetInvocationId;
                    ControlAction controlAction = control.kind;
                    // Only CANCEL and TEARDOWN controls with a non-zero target id record the
                    // key-to-target pair in cache; a target id of 0 records nothing.
                    if ((controlAction == ControlAction.CANCEL || controlAction == ControlAction.TEARDOWN) && targetId != 0L) {
                        controller.cache.put(key, targetId);
                    }
                    AtomicBoolean atomicBoolean2 = new AtomicBoolean(false);
                    ProcessCheckTrigger processCheckTrigger = new ProcessCheckTrigger(atomicBoolean2, controller, key, control);
                    // The trigger and the control action are stored under the same key, in
                    // sessions and counters, before the trigger runs.
                    controller.sessions.put(key, processCheckTrigger);
                    controller.counters.put(key, controlAction);
                    // Uses the same retry pattern as the connect branch: a trigger that throws
                    // inside the try is invoked once more outside it.
                    hostCall: {
                        try {
                            logUtils.getClass();
                        } catch (Exception unused) {
                            break hostCall;
                        }
                        try {
                            processCheckTrigger.invoke(null);
                            return Unit.INSTANCE;
                        } catch (Exception unused) {
                        }
                    }
                    processCheckTrigger.invoke(null);
                } else if (action instanceof Interrupt) {
                    logUtils.getClass();
                } else if (action instanceof EngineShutdown) {
                    try {
                        logUtils.getClass();
                    } finally {
                        SessionFlushTask sessionFlushTask = new SessionFlushTask(controller, 1);
                        Dispatcher handlerDispatcher = (Dispatcher) hostContext.dispatcher;
                        handlerDispatcher.getClass();
                        // On the main looper the flush runs inline and at once; from any other
                        // thread it is handed to the dispatcher.
                        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                            sessionFlushTask.invoke();
                        } else {
                            handlerDispatcher.post(sessionFlushTask);
                        }
                    }
                } else if (action instanceof Unsupported || action instanceof NotReady) {
                    errorUtils.getClass();
                } else if (action instanceof TeardownAction) {
                    // Only sets the flag; this branch takes no other teardown step.
                    controller.evaluationPending = true;
                } else if (action instanceof Remind) {
                    StopReason reason = ((Remind) action).kind;
                    errorUtils.getClass();
                    Intrinsics.checkNotNullParameter(reason, "kind");
                } else if (action instanceof StopFinished) {
                    errorUtils.getClass();
                } else if (action instanceof CrashAction) {
                    throw null;
                } else {
                    // Diagnostic is the last accepted type, and its code string is logged as it
                    // is.
                    if (!(action instanceof Diagnostic)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    String code = ((Diagnostic) action).code;
                    errorUtils.getClass();
                    AlwaysOnUtils.logInfo(code);
                }
                return Unit.INSTANCE;
            }
            // Fires or re-arms a timer posted by the ArmTimer branch. The lease must still be the
            // identical object in pendingMap, so callbacks from replaced or cancelled leases
            // return with no effect.
            case 2: {
                AlwaysOnController controller = (AlwaysOnController) this.target;
                AlwaysOnHost hostContext2 = controller.host;
                TimerKind timerKind2 = (TimerKind) this.payload;
                LeaseRange lease2 = (LeaseRange) this.extra;
                HashMap hashMap = controller.pendingMap;
                if (hashMap.get(timerKind2) == lease2) {
                    ((AlwaysOnUtils) hostContext2.utils).getClass();
                    // If the callback runs before elapsedRealtime reaches end, the same lease is
                    // re-posted for the remaining time rather than firing early.
                    if (SystemClock.elapsedRealtime() < lease2.end) {
                        Dispatcher futureDispatcher = (Dispatcher) hostContext2.dispatcher;
                        ActionTask actionTask2 = new ActionTask(controller, timerKind2, lease2, 2);
                        futureDispatcher.getClass();
                        DelayedCall delayedCall2 = new DelayedCall(actionTask2, 2);
                        Handler handler2 = futureDispatcher.host.mainHandler;
                        long end2 = lease2.end - SystemClock.elapsedRealtime();
                        if (end2 < 0) {
                            end2 = 0;
                        }
                        handler2.postDelayed(delayedCall2, end2);
                        lease2.handle = delayedCall2;
                    } else {
                        // The lease is removed before the event is posted, so pendingMap no longer
                        // holds it when TimerFired is handled. The event carries the token that
                        // was given when the timer was armed.
                        hashMap.remove(timerKind2);
                        controller.postEvent(new TimerFired(timerKind2, lease2.start));
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                ServiceSession session = (ServiceSession) this.target;
                Object key2 = this.payload;
                Object value = this.extra;
                // The entry is checked under session.owner, both before and after onStop. onStop
                // runs without the lock, so the session may start, or the entry may change, in
                // between.
                synchronized (session.owner) {
                    if (!session.started && session.entries.get(key2) == value) {
                        check = true;
                    }
                }
                if (check) {
                    List items = (List) session.onStop.invoke(key2);
                    synchronized (session.owner) {
                        if (!session.started && session.entries.get(key2) == value) {
                            session.entries.remove(key2);
                            // A null list from onStop still removes the entry, but scope is not
                            // called.
                            if (items != null) {
                                session.scope.invoke(key2, items);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            // Runs a lease task. Any Throwable is logged by its simple class name and the fallback
            // is run; a failure in the fallback is swallowed, so nothing escapes this kind.
            case 4: {
                Function0 task = (Function0) this.target;
                TunLeaseManager manager = (TunLeaseManager) this.payload;
                Function0 fallback = (Function0) this.extra;
                try {
                    task.invoke();
                } catch (Throwable failure) {
                    manager.logger.invoke("lease task failed: ".concat(failure.getClass().getSimpleName()));
                    try {
                        fallback.invoke();
                    } catch (Throwable ignored) {
                    }
                }
                return Unit.INSTANCE;
            }
            // The mode value is read only when modeFlow reports enabled; otherwise modeValue is
            // null.
            default: {
                ValueHolder state = (ValueHolder) this.target;
                FocusResolver resolver = (FocusResolver) this.payload;
                FocusSnapshot current = (FocusSnapshot) this.extra;
                ModeValue modeValue;
                if (((ModeState) state.modeFlow.getValue()).isEnabled()) {
                    modeValue = (ModeValue) state.valueFlow.getValue();
                } else {
                    modeValue = null;
                }
                int mode;
                // Modes 0 and 1 stay as they are, and other mode numbers pass through unchanged.
                // With no mode value, the mode is 0.
                if (modeValue != null) {
                    mode = modeValue.mode;
                    if (mode == 1) {
                        mode = 1;
                    } else if (mode != 0) {
                        if (mode == 0 || mode == 1) {
                            Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");
                            throw new IllegalArgumentException("kotlin.Unit");
                        }
                    } else {
                        mode = 0;
                    }
                } else {
                    mode = 0;
                }
                // Only this kind returns a computed result; every other kind returns Unit.
                return resolver.resolve(mode, modeValue, false, current, null, (Map) state.labelsFlow.getValue(), (Map) state.tagsFlow.getValue());
            }
        }
    }
}
