/*
 * Runs the Flutter UI on a cached engine, wiring five method channels to handlers that either act
 * on the activity itself or forward the call to the engine's VpnControlBridge through a
 * VpnMethodHandler of a given kind. On attach it marks the bridge dartDetached and registers a
 * local receiver for the STARTED, STOPPED and ERROR broadcasts. On cleanup it hands its pending
 * start result and recovery token back to the bridge, which re-registers its own handlers. Launch
 * intents become a pendingCommand that runDeferred sends over the shortcut channel only after Dart
 * calls markFlutterReady. VPN consent goes through startActivityForResult, with the waiting result
 * parked in BackgroundEngine.contextStore until onActivityResult takes it.
 */
package com.norretix.quotahub;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.ui.DispatchRunnable;
import app.vpn.AppInfoMapper;
import app.vpn.BackgroundEngine;
import app.vpn.ChannelCallHandler;
import app.vpn.DialogCancelListener;
import app.vpn.DialogConfirmListener;
import app.vpn.EditorDoneListener;
import app.vpn.LanguageSettings;
import app.vpn.Localizer;
import app.vpn.MethodRouter;
import app.vpn.PortProbeTask;
import app.vpn.ScannerErrorTask;
import app.vpn.ShowFocusListener;
import app.vpn.TextInputClickListener;
import app.vpn.TileStateStore;
import app.vpn.VpnControlBridge;
import app.vpn.VpnMethodHandler;
import app.vpn.ActivityVpnStateReceiver;
import app.vpn.VpnUtils;

import broadcast.BroadcastManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;

/**
 * The launcher activity: the Flutter UI on the cached background engine. While it is attached it
 * holds that engine's channels (the engine's bridge is marked dartDetached, so its receiver does
 * not talk to Dart twice), handles what needs an activity (VPN consent, the edit dialog, the app
 * list, the tile's intents) and forwards the rest to the bridge's handlers.
 */
public class MainActivity extends FlutterActivity {
    /**
     * Id under which the engine is cached; getCachedEngineId returns it so FlutterActivity reuses
     * that engine instead of creating its own.
     */
    public static final String ENGINE_ID = "com.norretix.quotahub/vpn_runtime_engine";
    /**
     * Request code of the consent screen; onActivityResult ignores every other code.
     */
    public static final int VPN_CONSENT_REQUEST = 0x5650;

    /**
     * A startVpn result this activity now answers; a later startVpn or stopVpn fails it, and
     * cleanUpFlutterEngine moves it back to the bridge.
     */
    public MethodChannel.Result vpnStartResult;
    /**
     * Taken from the bridge together with vpnStartResult and returned with it on cleanup.
     */
    public String vpnStartRecoveryToken;
    /**
     * Set by markFlutterReady on the current engine generation; until then handleIntent only
     * stores its command.
     */
    public boolean flutterReady;
    /**
     * When set, the next markFlutterReady clears it and asks Dart once for reconcileNativeState.
     */
    public boolean pendingReconcileOnReady;
    /**
     * The channel runDeferred sends commands on; it is null after cleanup, which makes runDeferred
     * return without sending.
     */
    public MethodChannel shortcutChannel;
    /** The UI command of the launching intent, held until Dart has marked itself ready. */
    public String pendingCommand;
    /**
     * Kept so cleanup can remove its handler.
     */
    public MethodChannel appInfoChannel;
    public ActivityVpnStateReceiver stateReceiver;
    /**
     * Main-looper handler for the tile watchdog and for replies posted from the app-list thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Refreshes the tiles once a transitional status has outlived its timeout. */
    public final Runnable tileWatchdog = () -> TileStateStore.refreshTiles(this);

    /**
     * activityAttached is set before super.onCreate, so it is already true while the engine is
     * configured; the launching intent is then handled the same way as any later one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine must be in the cache before FlutterActivity looks it up.
        BackgroundEngine.attachToActivity(this);
        BackgroundEngine.activityAttached = true;
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public String getCachedEngineId() {
        return ENGINE_ID;
    }

    /**
     * Runs as the activity attaches to the engine: dartDetached goes up before any handler is set,
     * and each channel gets a handler bound to this activity.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        BackgroundEngine.engineHolder.dartDetached = true;
        new MethodChannel(messenger, "com.norretix.quotahub/tv_input").setMethodCallHandler(new MethodRouter(this, 0));
        new MethodChannel(messenger, "com.norretix.quotahub/native_lib_dir").setMethodCallHandler(new MethodRouter(this, 1));
        appInfoChannel = new MethodChannel(messenger, "com.norretix.quotahub/app_info");
        appInfoChannel.setMethodCallHandler(new MethodRouter(this, 2));
        shortcutChannel = new MethodChannel(messenger, "com.norretix.quotahub/shortcut_actions");
        // The engineGeneration read here is the one this shortcut handler is built with.
        shortcutChannel.setMethodCallHandler(new ChannelCallHandler(this, BackgroundEngine.engineGeneration));
        new MethodChannel(messenger, "com.norretix.quotahub/vpn_control").setMethodCallHandler(
                (call, result) -> handleVpnControlCall(this, call, result));
        stateReceiver = new ActivityVpnStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norretix.quotahub.vpn.STARTED");
        filter.addAction("com.norretix.quotahub.vpn.STOPPED");
        filter.addAction("com.norretix.quotahub.vpn.ERROR");
        BroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
        // Dart starts only after every channel handler and the receiver are in place, so its first
        // calls find a handler.
        BackgroundEngine.startDart(flutterEngine, true);
    }

    /**
     * Undoes configureFlutterEngine: the receiver and the tile watchdog stop first so neither acts
     * on a departing activity, then the bridge regains its channels.
     */
    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        BroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        handler.removeCallbacks(tileWatchdog);
        appInfoChannel.setMethodCallHandler(null);
        VpnControlBridge bridge = BackgroundEngine.engineHolder;
        // When engineHolder is null nothing takes the held start result, and it is cleared below.
        if (bridge != null) {
            // The bridge takes the channels back, with a start still waiting for its answer.
            bridge.pendingResult = vpnStartResult;
            bridge.recoveryToken = vpnStartRecoveryToken;
            bridge.dartDetached = false;
            bridge.registerChannelHandlers();
        }
        // Cleared after the hand-off so this activity no longer answers a start the bridge now
        // owns.
        vpnStartResult = null;
        shortcutChannel = null;
        BackgroundEngine.activityAttached = false;
        BackgroundEngine.scheduleDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != VPN_CONSENT_REQUEST) {
            return;
        }
        // takeResult hands back whatever handleVpnControlCall parked in contextStore; null means
        // no prepareVpn is waiting, so nothing is answered.
        MethodChannel.Result result = (MethodChannel.Result) BackgroundEngine.contextStore.takeResult();
        if (result == null) {
            return;
        }
        // Any other code, such as the RESULT_CANCELED of a back press on the consent screen, fails
        // the call with vpn_permission_required.
        if (resultCode == RESULT_OK) {
            result.success(Boolean.TRUE);
        } else {
            result.error("vpn_permission_required", "首次使用需要打开 App 完成 VPN 授权", null);
        }
    }

    /**
     * Maps the intent with VpnUtils.mapAction. Only a tile entry token equal to the one the tile
     * stored makes it direct; the stored token is spent by the first intent that presents one.
     */
    public void handleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        // Read before taking the lock, so an intent without a token leaves the stored token
        // untouched.
        String token = intent.getStringExtra("com.norretix.quotahub.tile.ENTRY_AUTHORIZATION");
        boolean direct = false;
        if (token != null) {
            synchronized (VpnTileService.entryAuthorization) {
                String expected = VpnTileService.entryAuthorization.text;
                // Cleared whether or not the tokens match, so a wrong token also spends the stored
                // one.
                VpnTileService.entryAuthorization.text = null;
                // MessageDigest.isEqual takes time that does not depend on where the bytes first
                // differ; both sides are encoded with the same platform charset.
                direct = expected != null && MessageDigest.isEqual(expected.getBytes(), token.getBytes());
            }
        }
        // A null from mapAction means the action carries no UI command, and the intent is ignored.
        String command = VpnUtils.mapAction(action, direct);
        if (command == null) {
            return;
        }
        // Only the newest command is kept: a second intent before Dart is ready replaces the
        // first.
        pendingCommand = command;
        if (flutterReady) {
            runDeferred(this);
        }
    }

    /**
     * Any earlier watchdog is removed first, so at most one is pending; only connecting and
     * disconnecting re-arm it, with the delay from VpnUtils.timeoutForStatus. For example, a
     * status of connected just cancels it.
     */
    public void armOrClearTileWatchdog(String status) {
        handler.removeCallbacks(tileWatchdog);
        if (status.equals("connecting") || status.equals("disconnecting")) {
            handler.postDelayed(tileWatchdog, VpnUtils.timeoutForStatus(status));
        }
    }

    /** Runs a call through the engine's bridge handler of that kind, as the activity. */
    public static void forward(int kind, MethodCall call, MethodChannel.Result result) {
        // A fresh handler per call; viaActivity is set before onMethodCall so the handler treats
        // the call as arriving through the activity.
        VpnMethodHandler handler = new VpnMethodHandler(BackgroundEngine.engineHolder, kind);
        handler.viaActivity = true;
        handler.onMethodCall(call, result);
    }

    public static void handleVpnControlCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        // VpnService.prepare returns null once consent is granted, so Dart gets true at once;
        // otherwise the result waits in contextStore for onActivityResult.
        if ("prepareVpn".equals(call.method)) {
            Intent consent = VpnService.prepare(activity);
            if (consent == null) {
                result.success(Boolean.TRUE);
                return;
            }
            // A second prepareVpn before the first returns replaces the parked result with its
            // own.
            synchronized (BackgroundEngine.contextStore) {
                BackgroundEngine.contextStore.target = result;
            }
            activity.startActivityForResult(consent, VPN_CONSENT_REQUEST);
            return;
        }
        if ("startVpn".equals(call.method) || "stopVpn".equals(call.method)) {
            // The activity holds the start result, so a new start or a stop answers the old one.
            MethodChannel.Result previous = activity.vpnStartResult;
            activity.vpnStartResult = null;
            if (previous != null) {
                if ("startVpn".equals(call.method)) {
                    previous.error("vpn_superseded", "被新的连接请求取代", null);
                } else {
                    previous.error("vpn_stopped", "主动停止", null);
                }
            }
        }
        // Every vpn_control call except prepareVpn reaches the kind-2 bridge handler, startVpn and
        // stopVpn only after the old start result is settled.
        forward(2, call, result);
        VpnControlBridge bridge = BackgroundEngine.engineHolder;
        // Compared by reference: when the bridge already answered this start or did not keep it,
        // pendingResult differs and vpnStartResult stays null.
        if ("startVpn".equals(call.method) && bridge.pendingResult == result) {
            // The start went out: ActivityVpnStateReceiver answers it, not the detached bridge.
            activity.vpnStartResult = result;
            activity.vpnStartRecoveryToken = bridge.recoveryToken;
            // Cleared on the bridge so only this activity holds the result until
            // cleanUpFlutterEngine returns it.
            bridge.pendingResult = null;
            bridge.recoveryToken = null;
        }
    }

    /**
     * Only calls whose generation matches the current engineGeneration change the activity; every
     * call, stale or not, then goes to the kind-1 bridge handler. An updateTileState with no
     * status counts as disconnected, which only cancels the watchdog.
     */
    public static void handleShortcutCall(MainActivity activity, long generation, MethodCall call, MethodChannel.Result result) {
        if (generation == BackgroundEngine.engineGeneration) {
            if ("markFlutterReady".equals(call.method)) {
                activity.flutterReady = true;
                if (activity.pendingReconcileOnReady) {
                    activity.pendingReconcileOnReady = false;
                    activity.shortcutChannel.invokeMethod("reconcileNativeState", null);
                }
                activity.handler.post(new DispatchRunnable(25, activity));
            } else if ("updateTileState".equals(call.method)) {
                String status = call.argument("status");
                activity.armOrClearTileWatchdog(status != null ? status : "disconnected");
            }
        }
        forward(1, call, result);
    }

    /** Sends the held intent command to Dart once it is ready. */
    public static void runDeferred(MainActivity activity) {
        // All three checks must hold; otherwise the command stays held for a later call, such as
        // from handleIntent once flutterReady is true.
        String command = activity.pendingCommand;
        if (command == null || !activity.flutterReady || activity.shortcutChannel == null) {
            return;
        }
        // Cleared before invokeMethod so the same command is never sent twice.
        activity.pendingCommand = null;
        activity.shortcutChannel.invokeMethod(command, null);
    }

    /**
     * Any method other than edit goes to the kind-3 bridge handler; edit opens a one-line text
     * dialog that replies through the listeners set below.
     */
    public static void handleTvOrEditCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        if (!"edit".equals(call.method)) {
            forward(3, call, result);
            return;
        }
        EditText input = new EditText(activity);
        String text = call.argument("text");
        // A null text leaves the field empty; otherwise the cursor is placed after the last
        // character.
        if (text != null) {
            input.setText(text);
            input.setSelection(text.length());
        }
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // One flag for every way out of the dialog, so Dart gets exactly one reply.
        Ref.BooleanRef replied = new Ref.BooleanRef();
        // Button labels are looked up in the language currently chosen in LanguageSettings.
        app.vpn.AppLanguage lang = LanguageSettings.currentLanguage(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle((String) call.argument("title"))
                .setView(input)
                .setPositiveButton(Localizer.lookup("确定", lang), new TextInputClickListener(input, replied, result))
                .setNegativeButton(Localizer.lookup("取消", lang), new DialogConfirmListener(replied, result))
                .setOnCancelListener(new DialogCancelListener(replied, result))
                .create();
        input.setOnEditorActionListener(new EditorDoneListener(input, dialog, replied, result));
        dialog.setOnShowListener(new ShowFocusListener(input, activity));
        dialog.show();
    }

    /**
     * Passes straight through to the kind-0 bridge handler.
     */
    public static void handleNativeLibDirCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        forward(0, call, result);
    }

    /**
     * getInstalledApps: the installed apps for the per-app proxy, read off the main thread.
     */
    public static void handleAppInfoCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        // Any other method on this channel answers notImplemented.
        if (!"getInstalledApps".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // A missing withIcon argument means no icons.
        Boolean withIcon = call.argument("withIcon");
        AppInfoMapper mapper = new AppInfoMapper(activity, withIcon != null && withIcon);
        // Each call starts its own thread named app-list to read and map the packages; the reply,
        // success or error, is posted back to the main handler.
        new Thread(() -> {
            try {
                List<ApplicationInfo> apps = activity.getPackageManager().getInstalledApplications(0);
                ArrayList<Object> list = new ArrayList<>();
                for (ApplicationInfo info : apps) {
                    list.add(mapper.invoke(info));
                }
                activity.handler.post(new PortProbeTask(result, list, 0));
            } catch (Exception e) {
                activity.handler.post(new ScannerErrorTask(result, e));
            }
        }, "app-list").start();
    }

    /**
     * Builds one app entry: packageName, label, isSystem from FLAG_SYSTEM and, with withIcon, the
     * icon as PNG bytes under icon.
     */
    public static Map buildAppInfoMap(MainActivity activity, boolean withIcon, ApplicationInfo info) {
        PackageManager pm = activity.getPackageManager();
        Map<String, Object> map = new java.util.HashMap<>();
        map.put("packageName", info.packageName);
        map.put("label", String.valueOf(info.loadLabel(pm)));
        map.put("isSystem", (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        if (withIcon) {
            android.graphics.drawable.Drawable icon = info.loadIcon(pm);
            // Math.max keeps the bitmap at least 1x1, since createBitmap rejects sizes of zero or
            // below; an icon reporting intrinsic size -1 becomes 1x1.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                    Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), android.graphics.Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new android.graphics.Canvas(bitmap));
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // The quality of 100 has no effect on the lossless PNG format.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            map.put("icon", png.toByteArray());
        }
        return map;
    }

    public static void replyWithApps(MethodChannel.Result result, List apps) {
        result.success(apps);
    }

    public static void replyWithPorts(MethodChannel.Result result, List ports) {
        result.success(ports);
    }

    /**
     * The exception message is passed as is, null included.
     */
    public static void replyAppListError(MethodChannel.Result result, Exception e) {
        result.error("app_list_failed", e.getMessage(), null);
    }

    public static void sendResult(MethodChannel.Result result, String value) {
        result.success(value);
    }
}
