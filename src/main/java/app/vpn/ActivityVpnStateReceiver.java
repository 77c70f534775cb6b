/*
 * Receives the service's started, error and stopped broadcasts and mirrors each one into the
 * quick-settings tile label, the activity's tile watchdog, the Flutter side over shortcutChannel,
 * and any start call still waiting in activity.vpnStartResult. The activity's fields are shared
 * state. vpnStartResult is set to null before it is answered, so a later broadcast cannot reply to
 * the same Flutter result twice. vpnStartRecoveryToken links an expired-recovery error to the
 * start request that owns it. A broadcast with a null or unrecognised action is ignored.
 */
package app.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norretix.quotahub.MainActivity;
import com.norretix.quotahub.VpnTileService;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ActivityVpnStateReceiver extends BroadcastReceiver {
    /**
     * onReceive reads and writes this activity's fields vpnStartResult, flutterReady,
     * pendingReconcileOnReady, shortcutChannel and vpnStartRecoveryToken directly.
     */
    public final MainActivity activity;

    public ActivityVpnStateReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "com.norretix.quotahub.vpn.STARTED":
                    Log.i("MainActivity", "收到 VPN_STARTED 广播");
                    // The tile label is updated first, then the watchdog is armed or cleared with
                    // the same status string, so both agree on connected.
                    VpnTileService.Companion.updateNodeLabel(this.activity, "connected", null);
                    this.activity.armOrClearTileWatchdog("connected");

                    // A waiting start call comes first: it is answered true and Flutter gets no
                    // reconcile call. With no waiting call, either pendingReconcileOnReady is set
                    // so the reconcile runs once Flutter is ready, or reconcileNativeState is
                    // invoked right away.
                    MethodChannel.Result result = this.activity.vpnStartResult;
                    if (result != null) {
                        this.activity.vpnStartResult = null;
                        result.success(true);
                        break;
                    } else if (!this.activity.flutterReady) {
                        this.activity.pendingReconcileOnReady = true;
                        break;
                    } else if (this.activity.shortcutChannel != null) {
                        this.activity.shortcutChannel.invokeMethod("reconcileNativeState", null);
                        break;
                    } else {
                        break;
                    }
                case "com.norretix.quotahub.vpn.ERROR":
                    // A missing msg extra falls back to a fixed text, so the lifecycle map never
                    // carries a null message.
                    String message = intent.getStringExtra("msg");
                    if (message == null) {
                        message = "未知错误";
                    }
                    String recoveryToken = intent.getStringExtra("recoveryToken");
                    // On an expired recovery, Flutter is told with recoveryExpired true, but the
                    // tile label and the watchdog are not touched.
                    if (intent.getBooleanExtra("recoveryExpired", false)) {
                        if (this.activity.shortcutChannel != null) {
                            this.activity.shortcutChannel.invokeMethod("handleVpnLifecycle", MapsKt.mapOf(new Pair("event", "error"), new Pair("message", message), new Pair("recoveryToken", recoveryToken), new Pair("recoveryExpired", Boolean.TRUE)));
                        }
                        // The pending start call fails only when the broadcast token equals the
                        // activity's recovery token. In that case both fields are cleared
                        // together, and a null token ends the handling here.
                        if (recoveryToken != null && Intrinsics.areEqual(this.activity.vpnStartRecoveryToken, recoveryToken)) {
                            MethodChannel.Result result2 = this.activity.vpnStartResult;
                            this.activity.vpnStartResult = null;
                            this.activity.vpnStartRecoveryToken = null;
                            if (result2 != null) {
                                result2.error("vpn_recovery_expired", message, null);
                                break;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        // A normal error is acted on when it has no token or when
                        // VpnControl.matchesRecoveryOwner accepts the token. Any other error is
                        // dropped without touching the tile, Flutter or the pending result.
                        if (recoveryToken == null || VpnControl.matchesRecoveryOwner(recoveryToken)) {
                            Log.e("MainActivity", "收到 VPN_ERROR（详情已隐藏）");
                            VpnTileService.Companion.updateNodeLabel(this.activity, "error", message);
                            this.activity.armOrClearTileWatchdog("error");

                            if (this.activity.shortcutChannel != null) {
                                this.activity.shortcutChannel.invokeMethod("handleVpnLifecycle", MapsKt.mapOf(new Pair("event", "error"), new Pair("message", message), new Pair("recoveryToken", recoveryToken)));
                            }

                            MethodChannel.Result result3 = this.activity.vpnStartResult;
                            if (result3 != null) {
                                this.activity.vpnStartResult = null;
                                result3.error("vpn_error", message, null);
                                break;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                case "com.norretix.quotahub.vpn.STOPPED":
                    // The tile status comes from the saved control state, not from the intent. For
                    // example, a saved error keeps both its status and its error text, while a
                    // saved connected becomes disconnected.
                    VpnControlState snapshot = VpnTileService.Companion.readState(this.activity);
                    String currentStatus = snapshot.status;
                    Intrinsics.checkNotNullParameter(currentStatus, "currentStatus");

                    String nodeStatus = currentStatus.equals("disconnecting") || currentStatus.equals("error") ? currentStatus : "disconnected";
                    VpnTileService.Companion.updateNodeLabel(this.activity, nodeStatus, snapshot.error);
                    this.activity.armOrClearTileWatchdog(nodeStatus);

                    if (this.activity.shortcutChannel != null) {
                        this.activity.shortcutChannel.invokeMethod("handleVpnLifecycle", MapsKt.mapOf(new Pair("event", "stopped")));
                    }

                    // A start call still waiting when the service stops is failed with
                    // vpn_stopped, because the service ended before it confirmed the start.
                    MethodChannel.Result result4 = this.activity.vpnStartResult;
                    if (result4 != null) {
                        this.activity.vpnStartResult = null;
                        result4.error("vpn_stopped", "VpnService 意外停止", null);
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
