/*
 * Converts local VPN broadcasts into three effects: tile label updates, handleVpnLifecycle or
 * reconcileNativeState calls to Dart, and completion of the bridge's single pendingResult. ERROR
 * and STOPPED fail that result and STARTED succeeds it. Each path nulls the slot before replying,
 * so a reply goes out at most once, and Dart is called only while dartDetached is false.
 */
package app.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.VpnTileService;

import io.flutter.plugin.common.MethodChannel;



import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class VpnStateReceiver extends BroadcastReceiver {
    public final VpnControlBridge bridge;

    public VpnStateReceiver(VpnControlBridge vpnControlBridge) {
        this.bridge = vpnControlBridge;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        VpnControlBridge currentBridge = this.bridge;
        long bridgeGeneration = currentBridge.generation;
        long engineGeneration = BackgroundEngine.engineGeneration;
        boolean destroyed = currentBridge.destroyed;
        // Stale receivers stay silent: after teardown sets destroyed, or after the engine
        // generation moves past the bridge's, every broadcast is ignored.
        if (destroyed || bridgeGeneration != engineGeneration) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Switches on the action's hash, and each case still checks equals, so an unrelated action
        // that shares a hash falls through to a plain return.
        switch (action.hashCode()) {
            case -1854902977:
                if (action.equals("com.norretix.quotahub.vpn.ERROR")) {
                    String detail =
                        intent.getStringExtra("msg");
                    // When the broadcast carries no msg extra, a fixed fallback message is used
                    // instead.
                    if (detail == null) {
                        detail = "\u8fde\u63a5\u5931\u8d25";
                    }
                    String intentToken =
                        intent.getStringExtra("recoveryToken");
                    // The expired-recovery path leaves the tile untouched. It notifies Dart with
                    // recoveryExpired set to true, then fails pendingResult only if the token
                    // matches the bridge's recoveryToken.
                    if (intent.getBooleanExtra("recoveryExpired", false)) {
                        VpnControlBridge vpnControlBridge = this.bridge;
                        if (!vpnControlBridge.dartDetached) {
                            vpnControlBridge.shortcutChannel.invokeMethod("handleVpnLifecycle",
                                MapsKt.mapOf(
                                    new Pair("event", "error"),
                                    new Pair("message", detail),
                                    new Pair("recoveryToken", intentToken),
                                    new Pair("recoveryExpired", Boolean.TRUE)));
                        }
                        // A null token or a different token leaves pendingResult waiting, so an
                        // expiry for another recovery cannot cancel this call.
                        if (intentToken != null && Intrinsics.areEqual(this.bridge.recoveryToken, intentToken)) {
                            VpnControlBridge vpnControlBridge2 = this.bridge;
                            MethodChannel.Result result = vpnControlBridge2.pendingResult;
                            // The result is taken and both slots are cleared before error is
                            // called, so a second broadcast finds nothing left to answer.
                            vpnControlBridge2.pendingResult = null;
                            vpnControlBridge2.recoveryToken = null;
                            if (result != null) {
                                result.error("vpn_recovery_expired", detail, null);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // An ordinary error that carries a token is ignored unless
                    // VpnControl.matchesRecoveryOwner accepts that token. Errors without a token
                    // always proceed.
                    if (intentToken != null) {
                        MihomoVpnService.Companion.getClass();
                        if (!VpnControl.matchesRecoveryOwner(intentToken)) {
                            return;
                        }
                    }
                    TileStateStore tileStore =
                        VpnTileService.Companion;
                    Context context2 = this.bridge.appContext;
                    Intrinsics.checkNotNullExpressionValue(context2, "access$getAppContext$p(...)");
                    // The tile shows the "error" status with the detail text.
                    tileStore.updateNodeLabel(context2, "error", detail);
                    VpnControlBridge vpnControlBridge3 = this.bridge;
                    if (!vpnControlBridge3.dartDetached) {
                        vpnControlBridge3.shortcutChannel.invokeMethod("handleVpnLifecycle",
                            MapsKt.mapOf(new Pair("event", "error"),
                                new Pair("message", detail),
                                new Pair("recoveryToken", intentToken)));
                    }
                    VpnControlBridge vpnControlBridge4 = this.bridge;
                    // Any waiting call fails with the code vpn_error, and the slot is cleared
                    // first.
                    MethodChannel.Result result2 = vpnControlBridge4.pendingResult;
                    vpnControlBridge4.pendingResult = null;
                    if (result2 != null) {
                        result2.error("vpn_error", detail, null);
                        return;
                    }
                    return;
                }
                return;
            case -568531464:
                if (action.equals("com.norretix.quotahub.vpn.STARTED")) {
                    TileStateStore tileStore2 =
                        VpnTileService.Companion;
                    Context context3 = this.bridge.appContext;
                    Intrinsics.checkNotNullExpressionValue(context3, "access$getAppContext$p(...)");
                    // The tile is marked "connected" before the pending call is answered.
                    tileStore2.updateNodeLabel(context3, "connected", null);
                    VpnControlBridge vpnControlBridge5 = this.bridge;
                    MethodChannel.Result result3 = vpnControlBridge5.pendingResult;
                    vpnControlBridge5.pendingResult = null;
                    // A waiting call succeeds with true. With no caller waiting, Dart is asked to
                    // reconcileNativeState instead, unless it is detached.
                    if (result3 != null) {
                        result3.success(Boolean.TRUE);
                        return;
                    } else if (vpnControlBridge5.dartDetached) {
                        return;
                    } else {
                        this.bridge.shortcutChannel.invokeMethod("reconcileNativeState", null);
                        return;
                    }
                }
                return;
            case -555665596:
                if (action.equals("com.norretix.quotahub.vpn.STOPPED")) {
                    TileStateStore tileStore3 =
                        VpnTileService.Companion;
                    Context context4 = this.bridge.appContext;
                    Intrinsics.checkNotNullExpressionValue(context4, "access$getAppContext$p(...)");
                    // Reads the stored tile state so a stop does not overwrite a more specific
                    // status.
                    VpnControlState state = tileStore3.readState(context4);
                    Context context5 = this.bridge.appContext;
                    Intrinsics.checkNotNullExpressionValue(context5, "access$getAppContext$p(...)");
                    String currentStatus = state.status;
                    Intrinsics.checkNotNullParameter(currentStatus, "currentStatus");
                    // "disconnecting" and "error" are kept as they are, and any other status
                    // becomes "disconnected"; for example, "connected" becomes "disconnected". The
                    // stored error text is carried over unchanged.
                    tileStore3.updateNodeLabel(context5, (currentStatus.equals("disconnecting") || currentStatus.equals("error")) ? currentStatus : "disconnected", state.error);
                    if (!this.bridge.dartDetached) {
                        this.bridge.shortcutChannel.invokeMethod("handleVpnLifecycle",
                            MapsKt.mapOf(new Pair("event", "stopped")));
                    }
                    VpnControlBridge vpnControlBridge6 = this.bridge;
                    MethodChannel.Result result4 = vpnControlBridge6.pendingResult;
                    vpnControlBridge6.pendingResult = null;
                    // A call still waiting when the service stops fails with vpn_stopped rather
                    // than hanging.
                    if (result4 != null) {
                        result4.error("vpn_stopped", "VpnService \u5df2\u505c\u6b62", null);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
