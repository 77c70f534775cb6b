/*
 * Links a FlutterEngine to the native VPN control layer. Construction opens four MethodChannels on
 * the engine's binary messenger, gives each a VpnMethodHandler told apart by an index, and
 * registers a VpnStateReceiver for the STARTED, STOPPED and ERROR broadcasts. The receiver and
 * BackgroundEngineListener share the volatile flags and the pendingResult/recoveryToken slots held
 * here. BackgroundEngineListener.onEngineWillDestroy undoes the registration and clears the
 * handlers.
 */
package app.vpn;

import android.content.Context;
import android.content.IntentFilter;

import broadcast.BroadcastManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public final class VpnControlBridge {
    public final Context appContext;
    public final MethodChannel vpnControlChannel;
    public final MethodChannel shortcutChannel;
    public final MethodChannel nativeLibDirChannel;
    public final MethodChannel tvInputChannel;
    /**
     * The receiver drops every broadcast unless this equals BackgroundEngine.engineGeneration. The
     * initial -1 therefore blocks delivery until it is assigned, unless engineGeneration is itself
     * -1.
     */
    public volatile long generation;
    public final VpnStateReceiver receiver;
    /**
     * Once set, the receiver ignores all broadcasts.
     */
    public volatile boolean destroyed;
    /**
     * While true, the receiver stops calling into Dart but still updates the tile and completes
     * pendingResult.
     */
    public volatile boolean dartDetached;
    /**
     * A single slot for the Dart call awaiting a VPN outcome. Each reader takes it and nulls it
     * before replying, so the call is answered at most once.
     */
    public MethodChannel.Result pendingResult;
    /**
     * The ERROR path compares this with a broadcast's recoveryToken to decide whether an expired
     * recovery fails pendingResult.
     */
    public String recoveryToken;

    public VpnControlBridge(Context context, FlutterEngine flutterEngine) {
        this.appContext = context.getApplicationContext();
        this.vpnControlChannel = new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "com.norretix.quotahub/vpn_control");
        this.shortcutChannel = new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "com.norretix.quotahub/shortcut_actions");
        this.nativeLibDirChannel = new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "com.norretix.quotahub/native_lib_dir");
        this.tvInputChannel = new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "com.norretix.quotahub/tv_input");
        this.generation = -1L;
        // The receiver is created before handlers are attached and before registration, so it
        // already exists when the first broadcast can arrive.
        this.receiver = new VpnStateReceiver(this);
        registerChannelHandlers();
        BroadcastManager bm = BroadcastManager.getInstance(this.appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norretix.quotahub.vpn.STARTED");
        filter.addAction("com.norretix.quotahub.vpn.STOPPED");
        filter.addAction("com.norretix.quotahub.vpn.ERROR");
        // Registration comes last, after every channel has a handler, so any Dart call made in
        // response to a broadcast finds its channel ready.
        bm.registerReceiver(receiver, filter);
    }

    public final void registerChannelHandlers() {
        // Every channel gets the same handler class, and the integer index (0 to 3) selects which
        // channel's calls that instance serves.
        VpnMethodHandler nativeLibDirHandler =
            new VpnMethodHandler(this, 0);
        this.nativeLibDirChannel.setMethodCallHandler(nativeLibDirHandler);
        VpnMethodHandler shortcutChannelHandler =
            new VpnMethodHandler(this, 1);
        this.shortcutChannel.setMethodCallHandler(shortcutChannelHandler);
        VpnMethodHandler vpnControlChannelHandler =
            new VpnMethodHandler(this, 2);
        this.vpnControlChannel.setMethodCallHandler(vpnControlChannelHandler);
        VpnMethodHandler tvInputChannelHandler =
            new VpnMethodHandler(this, 3);
        this.tvInputChannel.setMethodCallHandler(tvInputChannelHandler);
    }
}
