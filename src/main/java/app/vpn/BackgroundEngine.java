/*
 * Keeps one shared, headless FlutterEngine in static state and runs VPN actions in its Dart side
 * over the "background_vpn_commands" MethodChannel. handleCommand queues actions in
 * nativeCommands, together with an optional progress context per action.
 * runNativeBackgroundCommand then sends them one at a time, and the attached flag blocks the next
 * send while one is outstanding. A disconnect clears the queue and either marks the VPN
 * disconnected directly or asks Dart to stop the command in flight. destroyIfIdle tears the engine
 * down once no activity is attached, and scheduleDestroy delays that by 5 s. handleCommand,
 * destroyIfIdle and scheduleDestroy re-post themselves to the main thread, and attachToActivity
 * requires it.
 */
package app.vpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norretix.quotahub.MainActivity;
import com.norretix.quotahub.MihomoVpnService;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.ArrayDeque;

public final class BackgroundEngine {
    /**
     * Set to true when runNativeBackgroundCommand sends an action. While it is true no further
     * queued action is sent. The destroy paths here reset it to false.
     */
    public static boolean attached;
    /**
     * Set to true when a disconnect is sent to stop a running command. While it is true, both
     * dispatch and further stop requests are skipped.
     */
    public static boolean stopInFlight;
    public static String currentAction;
    /**
     * Counter of sent commands. Each send takes the next value, and currentSeq keeps the value of
     * the one in flight (0 after teardown).
     */
    public static long commandSeq;
    public static long currentSeq;
    public static boolean engineCreated;
    public static Context appContext;
    /**
     * Incremented once per registerEngine. The new value is copied into the bridge, the channel
     * handler, the lifecycle listener and every result callback.
     */
    public static long engineGeneration;
    public static volatile FlutterEngine engine;
    public static volatile MethodChannel methodChannel;
    public static volatile boolean engineReady;
    public static volatile VpnControlBridge engineHolder;
    public static volatile boolean activityAttached;
    public static boolean dartStartedByActivity;
    public static final Handler nativeMainHandler = new Handler(Looper.getMainLooper());
    /** The name the engine's tasks and results post through. */
    public static final Handler mainHandler = nativeMainHandler;
    public static final ArrayDeque nativeCommands = new ArrayDeque();
    public static final LinkedHashMap nativePendingContexts = new LinkedHashMap<>();
    /** The names the engine listener clears the queue and its contexts by. */
    public static final ArrayDeque pendingCommands = nativeCommands;
    public static final LinkedHashMap progressContexts = nativePendingContexts;
    /**
     * One shared Runnable instance, so removeCallbacks in attachToActivity, handleCommand and
     * scheduleDestroy can cancel a pending delayed destroy.
     */
    public static final Runnable nativeDestroyRunnable = BackgroundEngine::destroyIfIdle;
    /** Holds the prepareVpn call waiting for the VPN consent screen; MainActivity completes it. */
    public static final DelegatingAdapter contextStore = new DelegatingAdapter();

    /**
     * Called off the main thread, it re-posts itself and returns. Nothing is torn down unless an
     * engine was created, no activity is attached and VpnControl reports no stop-foreground hold.
     */
    public static void destroyIfIdle() {
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            mainHandler.post(BackgroundEngine::destroyIfIdle);
            return;
        }
        if (engineCreated && !activityAttached) {
            MihomoVpnService.Companion.getClass();
            if (!VpnControl.isStopForegroundHeld()) {
                // Queue, contexts and in-flight markers are reset before destroy, so nothing
                // queued for the old engine is sent afterwards.
                nativeCommands.clear();
                nativePendingContexts.clear();
                attached = false;
                stopInFlight = false;
                currentAction = null;
                currentSeq = 0L;
                FlutterEngine flutterEngine = engine;
                if (flutterEngine != null) {
                    flutterEngine.destroy();
                }
            }
        }
    }

    /**
     * Creates and registers an engine only when none is stored. With skipStart true the Dart
     * entrypoint is not run. Otherwise startDart runs it, unless it is already executing.
     */
    public static void ensureEngine(Context context, boolean skipStart) {
        FlutterEngine flutterEngine = engine;
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            dartStartedByActivity = false;
            registerEngine(context, flutterEngine, new VpnControlBridge(context, flutterEngine));
        }
        if (!skipStart) {
            startDart(flutterEngine, false);
        }
    }

    /**
     * Main thread only; a call from any other thread throws. The pending delayed destroy is
     * cancelled, and the engine is ensured without starting Dart.
     */
    public static void attachToActivity(MainActivity activity) {
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Check failed.");
        }
        nativeMainHandler.removeCallbacks(nativeDestroyRunnable);
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        ensureEngine(applicationContext, true);
        // Compares by reference: the cached engine under the fixed key must be the very instance
        // in the engine field, otherwise this throws.
        if (FlutterEngineCache.getInstance().get("com.norretix.quotahub/vpn_runtime_engine") != engine) {
            throw new IllegalStateException("\u540e\u53f0 FlutterEngine \u672a\u767b\u8bb0\u5230 FlutterEngineCache");
        }
    }

    /**
     * Sends at most one queued action per call. It does nothing unless the engine is ready, no
     * command is attached, no stop is in flight, a channel exists and the queue is non-empty.
     */
    public static void runNativeBackgroundCommand() {
        if (engineReady && !attached && !stopInFlight) {
            MethodChannel methodChannel2 = methodChannel;
            if (methodChannel2 != null) {
                ArrayDeque commands = nativeCommands;
                if (!commands.isEmpty()) {
                    Pair[] arguments = new Pair[2];
                    String action = (String) commands.removeFirst();
                    // Removing the context keeps each context tied to a single send. It is null
                    // when the action was queued without one.
                    Map progressContext = (Map) nativePendingContexts.remove(action);
                    long generation = engineGeneration;
                    // Example: with commandSeq 4 this send gets seq 5, which goes into currentSeq
                    // and into the result callback together with the current generation and the
                    // action.
                    long seq = commandSeq + 1L;
                    commandSeq = seq;
                    attached = true;
                    currentAction = action;
                    currentSeq = seq;
                    MihomoVpnService.Companion.getClass();
                    VpnControl.postAction(action);
                    arguments[0] = new Pair("action", action);
                    arguments[1] = new Pair("progressContext", progressContext);
                    methodChannel2.invokeMethod("handleBackgroundCommand", MapsKt.mapOf(arguments),
                            new BackgroundControlResult(generation, seq, action));
                }
            }
        }
    }

    public static void registerEngine(Context context, FlutterEngine flutterEngine, VpnControlBridge vpnControlBridge) {
        // Each new engine gets a generation one higher than the last, for example 2 after 1. The
        // bridge is stamped with it and its dartDetached flag is cleared.
        long generation = engineGeneration + 1L;
        engineGeneration = generation;
        vpnControlBridge.generation = generation;
        vpnControlBridge.dartDetached = false;
        engine = flutterEngine;
        FlutterEngineCache.getInstance().put("com.norretix.quotahub/vpn_runtime_engine", flutterEngine);
        appContext = context.getApplicationContext();
        ConnectionProgress.advanceEngineGeneration(context, generation);
        engineCreated = true;
        // engineReady starts false for the new engine, so runNativeBackgroundCommand sends nothing
        // until it is set to true.
        engineReady = false;
        engineHolder = vpnControlBridge;
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.norretix.quotahub/background_vpn_commands");
        channel.setMethodCallHandler(new ChannelCallHandler(generation, flutterEngine));
        methodChannel = channel;
        flutterEngine.addEngineLifecycleListener(
                new BackgroundEngineListener(flutterEngine, generation, context, vpnControlBridge));
    }

    /**
     * Off the main thread it re-posts itself. On the main thread it removes any pending destroy
     * before posting a new one, so repeated calls restart a single 5000 ms wait instead of
     * stacking destroys.
     */
    public static void scheduleDestroy() {
        boolean onMainThread = Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper());
        Handler handler = nativeMainHandler;
        if (!onMainThread) {
            handler.post(BackgroundEngine::scheduleDestroy);
            return;
        }
        Runnable destroyRunnable = nativeDestroyRunnable;
        handler.removeCallbacks(destroyRunnable);
        handler.postDelayed(destroyRunnable, 5000L);
    }

    /**
     * Returns early when Dart is already running, so dartStartedByActivity is only changed by a
     * call that actually starts the default entrypoint.
     */
    public static void startDart(FlutterEngine flutterEngine, boolean startedByActivity) {
        if (flutterEngine.getDartExecutor().isExecutingDart()) {
            return;
        }
        dartStartedByActivity = startedByActivity;
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
    }

    public static void handleCommand(MihomoVpnService service, String action) {
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // Off the main thread the work is handed to a ServiceCommandTask on the main handler,
            // so all queue and flag changes below happen on the main thread.
            nativeMainHandler.post(new ServiceCommandTask(service, 2, action));
            return;
        }
        // Any incoming command cancels a pending idle destroy.
        nativeMainHandler.removeCallbacks(nativeDestroyRunnable);
        dartStartedByActivity = false;
        boolean isDisconnect = action.equals("disconnect");
        Map map = null;
        if (isDisconnect) {
            // A disconnect discards every queued action and its context, so for example a queued
            // connect never runs after it.
            ConnectionProgress.cancelForService(service);
            ArrayDeque commands = nativeCommands;
            commands.clear();
            LinkedHashMap pendingContexts = nativePendingContexts;
            pendingContexts.clear();
            boolean ready = engineReady;
            boolean running = attached;
            MihomoVpnService.Companion.getClass();
            boolean hasActiveState = MihomoVpnService.activeState != null;
            // Nothing is running in the engine: disconnect directly without Dart.
            if (!ready && !running && !hasActiveState) {
                VpnControl.markDisconnected(service);
                if (activityAttached) {
                    FlutterEngine flutterEngine = engine;
                    if (flutterEngine != null) {
                        startDart(flutterEngine, false);
                    }
                }
                // Same teardown as destroyIfIdle, run at once instead of after the 5 s delay.
                if (engineCreated && !activityAttached && !VpnControl.isStopForegroundHeld()) {
                    commands.clear();
                    pendingContexts.clear();
                    attached = false;
                    stopInFlight = false;
                    currentAction = null;
                    currentSeq = 0L;
                    FlutterEngine flutterEngine = engine;
                    if (flutterEngine != null) {
                        flutterEngine.destroy();
                        return;
                    }
                }
                return;
            }
            Context applicationContext = service.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            ensureEngine(applicationContext, false);
            // A stop is already on its way, so a repeated disconnect adds nothing.
            if (stopInFlight) {
                return;
            }
            // A command other than disconnect is in flight: ask Dart to stop it.
            if (attached && !Intrinsics.areEqual(currentAction, "disconnect")) {
                // If the engine is not ready yet, the running command is left alone and nothing is
                // queued.
                if (engineReady && !stopInFlight) {
                    MethodChannel methodChannel2 = methodChannel;
                    if (methodChannel2 == null) {
                        return;
                    }
                    // The stop reuses the generation and seq of the command it stops and does not
                    // advance commandSeq. currentAction is cleared so a later action equal to the
                    // old one is not dropped by the check below.
                    long generation = engineGeneration;
                    long seq = currentSeq;
                    stopInFlight = true;
                    currentAction = null;
                    VpnControl.postAction("disconnect");
                    methodChannel2.invokeMethod("handleBackgroundCommand",
                            MapsKt.mapOf(new Pair("action", "disconnect")), new BackgroundStopResult(generation, seq));
                    return;
                }
                return;
            }
        }
        // Reached by every non-disconnect action, and by a disconnect when nothing else is
        // attached. An action equal to the one in flight, or one already in the queue, is dropped.
        // Example: a second "connect" while "connect" runs adds nothing.
        if (!action.equals(currentAction)) {
            ArrayDeque commands = nativeCommands;
            if (!commands.contains(action)) {
                commands.addLast(action);
                Context applicationContext = service.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                ensureEngine(applicationContext, false);
                // Only connect gets a progress context. A lease comes from the shared tracker
                // using the current generation and its intent revision. When a lease is returned,
                // progress is refreshed and the lease, turned into a map, is stored under the
                // action key for the send to pick up.
                if (action.equals("connect")) {
                    long generation = engineGeneration;
                    DelegatingAdapter tracker = ConnectionProgress.state;
                    ConnectionProgressLease lease = tracker.advanceSequence(generation, tracker.getState().intentRevision);
                    if (lease != null) {
                        ConnectionProgress.refreshAndSchedule(service);
                        map = ConnectionProgress.leaseToMap(lease);
                    }
                    if (map != null) {
                        nativePendingContexts.put(action, map);
                    }
                }
                // This only sends if nothing else is attached. Otherwise the action waits in the
                // queue.
                runNativeBackgroundCommand();
            }
        }
    }
}
