/*
 * Tears down the global state in BackgroundEngine when the background FlutterEngine it was built
 * for is destroyed. The teardown runs in this order: evict that engine from FlutterEngineCache,
 * bump and persist the engine generation, fail any waiting results, shut the VpnControlBridge,
 * then reset every static field. Generation checks elsewhere compare against
 * BackgroundEngine.engineGeneration, so bumping it early makes late callbacks from the old engine
 * drop out. The listener's own generation is fixed at construction and guards the restart hook.
 */
package app.vpn;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import broadcast.BroadcastManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

public final class BackgroundEngineListener implements FlutterEngine.EngineLifecycleListener {
    public final FlutterEngine engine;
    public final long generation;
    public final Context context;
    public final VpnControlBridge bridge;

    public BackgroundEngineListener(FlutterEngine flutterEngine, long generation, Context context, VpnControlBridge vpnControlBridge) {
        this.engine = flutterEngine;
        this.generation = generation;
        this.context = context;
        this.bridge = vpnControlBridge;
    }

    @Override // io.flutter.embedding.engine.FlutterEngine.EngineLifecycleListener
    public final void onEngineWillDestroy() {
        // Only the engine currently held by BackgroundEngine may reset shared state. A listener
        // left on an older engine returns without touching the newer one.
        if (BackgroundEngine.engine != this.engine) {
            return;
        }
        Log.i("VpnBackgroundRuntime", "后台 FlutterEngine 销毁（generation=" + this.generation + "）");
        // The cache entry is removed only if it is this engine, so a newer engine cached under the
        // same key survives.
        if (FlutterEngineCache.getInstance().get("com.norretix.quotahub/vpn_runtime_engine") == this.engine) {
            FlutterEngineCache.getInstance().remove("com.norretix.quotahub/vpn_runtime_engine");
        }
        // After the increment, VpnStateReceiver's generation comparison fails for this bridge, and
        // ConnectionProgress receives the new value.
        BackgroundEngine.engineGeneration += 1L;
        ConnectionProgress.advanceEngineGeneration(this.context, BackgroundEngine.engineGeneration);
        // takeResult hands over the result waiting for VPN authorization, so it is answered once
        // here with engine_destroyed instead of never.
        MethodChannel.Result authResult = (MethodChannel.Result) BackgroundEngine.contextStore.takeResult();
        if (authResult != null) {
            authResult.error("engine_destroyed", "VPN 授权等待期间运行时已销毁", null);
        }
        VpnControlBridge bridge = this.bridge;
        // destroyed is set before unregistering, so a broadcast already being delivered is still
        // dropped by the receiver's first check. A failed unregister is swallowed so the teardown
        // can continue.
        bridge.destroyed = true;
        try {
            BroadcastManager.getInstance(bridge.appContext).unregisterReceiver(bridge.receiver);
        } catch (Exception e) {
            // Unregistering is best effort during teardown.
        }
        // The pending Dart call is failed, then its slot is cleared so no later broadcast can
        // answer it a second time.
        MethodChannel.Result pending = bridge.pendingResult;
        if (pending != null) {
            pending.error("engine_destroyed", "后台控制引擎已销毁", null);
        }
        bridge.pendingResult = null;
        // Handlers are detached from all four bridge channels and from BackgroundEngine's own
        // channel, so no further calls reach the dead engine.
        bridge.vpnControlChannel.setMethodCallHandler(null);
        bridge.shortcutChannel.setMethodCallHandler(null);
        bridge.nativeLibDirChannel.setMethodCallHandler(null);
        bridge.tvInputChannel.setMethodCallHandler(null);
        MethodChannel methodChannel = BackgroundEngine.methodChannel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        Handler handler = BackgroundEngine.mainHandler;
        // Resets every static field to its initial value so the next engine start begins from
        // empty queues and flags.
        BackgroundEngine.methodChannel = null;
        BackgroundEngine.engineHolder = null;
        BackgroundEngine.engine = null;
        BackgroundEngine.appContext = null;
        BackgroundEngine.engineCreated = false;
        BackgroundEngine.engineReady = false;
        BackgroundEngine.dartStartedByActivity = false;
        BackgroundEngine.attached = false;
        BackgroundEngine.stopInFlight = false;
        BackgroundEngine.currentAction = null;
        BackgroundEngine.currentSeq = 0L;
        BackgroundEngine.pendingCommands.clear();
        BackgroundEngine.progressContexts.clear();
    }

    @Override // io.flutter.embedding.engine.FlutterEngine.EngineLifecycleListener
    public final void onPreEngineRestart() {
        // Clears readiness only for the current engine within the same generation. A restart
        // callback from a replaced engine changes nothing.
        if (BackgroundEngine.engine == this.engine && this.generation == BackgroundEngine.engineGeneration) {
            BackgroundEngine.engineReady = false;
        }
    }
}
