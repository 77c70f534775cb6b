/*
 * Routes Flutter method-channel calls to native VPN, tile, DNS-lease and device-query code, with
 * one handler class whose kind picks among four branches: 0 reports the native library directory,
 * 1 handles connection progress and tile state, 2 controls the VPN service, and any other kind
 * answers TV detection and edit. Branches 1 and 2 first drop calls from a stale or detached
 * engine, then give ConnectionProgress or DnsLeaseManager first chance before matching method
 * names. Most calls are answered at once; startVpn parks result in the bridge's pendingResult,
 * where a later startVpn or stopVpn fails it, and attachTun and getOccupiedPorts pass result to
 * other code.
 */
package app.vpn;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.VpnTileService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class VpnMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Picks the branch in onMethodCall: 0, 1 and 2 are handled explicitly, and any other value
     * falls to the default branch.
     */
    public final int kind;
    /**
     * Supplies the application context, the generation number, the detached flag, and the slots
     * for the pending start result and the recovery token.
     */
    public final VpnControlBridge bridge;
    /**
     * Set on the handlers MainActivity forwards to while it holds the channels: the bridge is then
     * detached from Dart, yet these calls come from the activity and are current.
     */
    public boolean viaActivity;

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (this.kind) {
            case 0:
                VpnControlBridge vpnControlBridge = this.bridge;
                Intrinsics.checkNotNullParameter(methodCall, "call");
                Intrinsics.checkNotNullParameter(result, "result");
                // Kind 0 answers only getNativeLibraryDir, returning the application's native
                // library directory; every other method name gets notImplemented.
                if (Intrinsics.areEqual(methodCall.method, "getNativeLibraryDir")) {
                    result.success(vpnControlBridge.appContext.getApplicationInfo().nativeLibraryDir);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
            case 1:
                VpnControlBridge vpnControlBridge2 = this.bridge;
                // The bridge's generation must equal BackgroundEngine.engineGeneration; e.g. a
                // bridge at 4 while the engine is at 5 fails the check. viaActivity can excuse a
                // detached bridge but never a generation mismatch, and an ignored call returns
                // without replying to result.
                long j = vpnControlBridge2.generation;
                long j2 = BackgroundEngine.engineGeneration;
                boolean dartDetached = vpnControlBridge2.dartDetached;
                // Calls from a detached or outdated engine are ignored.
                if ((dartDetached && !this.viaActivity) || j != j2) {
                    return;
                }
                DelegatingAdapter delegatingAdapter = ConnectionProgress.state;
                Context context = vpnControlBridge2.appContext;
                Intrinsics.checkNotNullExpressionValue(context, "appContext");
                long j3 = vpnControlBridge2.generation;
                // ConnectionProgress gets the first chance at the call; a true return ends
                // handling here, so nothing below touches result for that call.
                if (ConnectionProgress.handleMethodCall(context, j3, methodCall, result)) {
                    return;
                }
                String str = methodCall.method;
                if (str == null) {
                    result.notImplemented();
                    return;
                }
                // Matching is by hash and then by equals, so a name whose hash collides with a
                // case but differs in text still ends in notImplemented.
                switch (str.hashCode()) {
                    case -729746860:
                        if (!str.equals("markFlutterReady")) {
                            result.notImplemented();
                            return;
                        }
                        // markFlutterReady only acknowledges with null.
                        result.success(null);
                        return;
                    case 343586746:
                        if (!str.equals("updateTileState")) {
                            result.notImplemented();
                            return;
                        }
                        Context context2 = vpnControlBridge2.appContext;
                        Intrinsics.checkNotNullExpressionValue(context2, "appContext");
                        // For updateTileState the steps run in this order: the progress event,
                        // then the state change, then the tile store save, then the tile
                        // notification, all using the same status string.
                        ConnectionProgress.onProgressEvent(context2, vpnControlBridge2.generation, methodCall.argument("connectionProgress"));
                        String str2 = (String) methodCall.argument("status");
                        if (str2 == null) {
                            // A call without status is saved and notified as disconnected.
                            str2 = "disconnected";
                        }
                        Context context3 = vpnControlBridge2.appContext;
                        Intrinsics.checkNotNullExpressionValue(context3, "appContext");
                        ConnectionProgress.onVpnStateChanged(context3, vpnControlBridge2.generation, str2);
                        String str3 = (String) methodCall.argument("mode");
                        // Absent values default to mode rule, empty node, display and announcement
                        // strings, and announcementReady false; error may stay null.
                        String str4 = str3 == null ? "rule" : str3;
                        String str5 = (String) methodCall.argument("node");
                        String str6 = str5 == null ? "" : str5;
                        String str7 = (String) methodCall.argument("nodeDisplay");
                        String str8 = str7 == null ? "" : str7;
                        String str9 = (String) methodCall.argument("announcementNode");
                        String str10 = str9 == null ? "" : str9;
                        Boolean bool = (Boolean) methodCall.argument("announcementReady");
                        boolean booleanValue = bool != null ? bool.booleanValue() : false;
                        String str11 = (String) methodCall.argument("error");
                        TileStateStore tileStateStore = VpnTileService.Companion;
                        Context context4 = vpnControlBridge2.appContext;
                        Intrinsics.checkNotNullExpressionValue(context4, "appContext");
                        // saveState takes its arguments in an order that differs from the reads
                        // above: status, mode, node, error, announcement node, ready flag, then
                        // node display.
                        tileStateStore.saveState(context4, str2, str4, str6, str11, str10, booleanValue, str8);
                        VpnControl vpnControl = MihomoVpnService.Companion;
                        Context context5 = vpnControlBridge2.appContext;
                        Intrinsics.checkNotNullExpressionValue(context5, "appContext");
                        vpnControl.getClass();
                        // The tile notification receives only the status and the possibly null
                        // error.
                        VpnControl.notifyTileStatus(context5, str2, str11);
                        result.success(null);
                        return;
                    case 759765963:
                        if (!str.equals("finishNodeAction")) {
                            result.notImplemented();
                            return;
                        }
                        String str12 = (String) methodCall.argument("error");
                        VpnControl vpnControl2 = MihomoVpnService.Companion;
                        Context context6 = vpnControlBridge2.appContext;
                        Intrinsics.checkNotNullExpressionValue(context6, "appContext");
                        vpnControl2.getClass();
                        // finishNodeAction passes the error through unchanged, null included, and
                        // then acknowledges with null.
                        VpnTileService.Companion.setNodeActionError(context6, str12);
                        result.success(null);
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
            case 2:
                final VpnControlBridge vpnControlBridge3 = this.bridge;
                // Shared fallback for list arguments that are absent, used by startVpn and
                // getOccupiedPorts.
                List emptyList = CollectionsKt.emptyList();
                final Context context7 = vpnControlBridge3.appContext;
                long j4 = vpnControlBridge3.generation;
                long j5 = BackgroundEngine.engineGeneration;
                boolean dartDetached2 = vpnControlBridge3.dartDetached;
                // Calls from a detached or outdated engine are ignored.
                if ((dartDetached2 && !this.viaActivity) || j4 != j5) {
                    return;
                }
                DnsLeaseManager dnsLeaseManager = DnsLeaseManager.INSTANCE;
                Intrinsics.checkNotNullExpressionValue(context7, "appContext");
                // DnsLeaseManager gets the first chance at kind 2 calls; a true return ends
                // handling here.
                if (dnsLeaseManager.handleMethodCall(context7, methodCall, result)) {
                    return;
                }
                String str13 = methodCall.method;
                if (str13 == null) {
                    result.notImplemented();
                    return;
                }
                switch (str13.hashCode()) {
                    case -1884343918:
                        if (!str13.equals("stopVpn")) {
                            result.notImplemented();
                            return;
                        }
                        // A startVpn still waiting is failed with vpn_stopped, and the slot is
                        // cleared before the stop intent is sent, so that result cannot be
                        // answered again through pendingResult.
                        MethodChannel.Result result2 = vpnControlBridge3.pendingResult;
                        if (result2 != null) {
                            result2.error("vpn_stopped", "主动停止", null);
                        }
                        vpnControlBridge3.pendingResult = null;
                        // An exception from starting the stop intent is caught, and the caller
                        // still gets success.
                        try {
                            Intent intent = new Intent(context7, (Class<?>) MihomoVpnService.class);
                            intent.setAction("com.norretix.quotahub.vpn.STOP");
                            context7.startService(intent);
                        } catch (Exception unused) {
                        }
                        result.success(null);
                        return;
                    case -1289268627:
                        if (!str13.equals("prepareVpn")) {
                            result.notImplemented();
                            return;
                        } else if (VpnService.prepare(context7) == null) {
                            result.success(Boolean.TRUE);
                            return;
                        } else {
                            result.error("vpn_permission_required", "首次使用需要打开 App 完成 VPN 授权", null);
                            return;
                        }
                    case -798100006:
                        if (!str13.equals("setNotificationSpeed")) {
                            result.notImplemented();
                            return;
                        }
                        Boolean bool2 = (Boolean) methodCall.argument("enabled");
                        // Speed display defaults to on when the enabled argument is absent; an
                        // exception from startService is caught and success is still returned.
                        boolean booleanValue2 = bool2 != null ? bool2.booleanValue() : true;
                        try {
                            Intent intent2 = new Intent(context7, (Class<?>) MihomoVpnService.class);
                            intent2.setAction("com.norretix.quotahub.vpn.SET_SPEED");
                            intent2.putExtra("notification_speed", booleanValue2);
                            context7.startService(intent2);
                        } catch (Exception unused2) {
                        }
                        result.success(null);
                        return;
                    case -479004280:
                        if (!str13.equals("attachTun")) {
                            result.notImplemented();
                            return;
                        }
                        // attachTun is passed entirely to TunLeaseHandler together with result and
                        // the main-thread handler; this method does not answer it.
                        TunLeaseHandler.handleTunLeaseCall(methodCall, result, BackgroundEngine.mainHandler);
                        return;
                    case -86030362:
                        if (!str13.equals("updateVpnState")) {
                            result.notImplemented();
                            return;
                        }
                        VpnControl vpnControl3 = MihomoVpnService.Companion;
                        Integer num = (Integer) methodCall.argument("controllerPort");
                        // Missing arguments default to port 0, empty secret and fingerprint, SOCKS
                        // port 0 and core PID -1, while the DNS snapshot may stay null.
                        int intValue = num != null ? num.intValue() : 0;
                        String str14 = (String) methodCall.argument("secret");
                        if (str14 == null) {
                            str14 = "";
                        }
                        String str15 = (String) methodCall.argument("certFingerprint");
                        if (str15 == null) {
                            str15 = "";
                        }
                        Integer num2 = (Integer) methodCall.argument("socksPort");
                        int intValue2 = num2 != null ? num2.intValue() : 0;
                        Integer num3 = (Integer) methodCall.argument("corePid");
                        int intValue3 = num3 != null ? num3.intValue() : -1;
                        String str16 = (String) methodCall.argument("dnsSessionSnapshot");
                        vpnControl3.getClass();
                        VpnControl.updateActiveState(intValue, str14, str15, intValue2, intValue3, str16);
                        result.success(null);
                        return;
                    case 841595109:
                        if (!str13.equals("queryVpnState")) {
                            result.notImplemented();
                            return;
                        }
                        MihomoVpnService.Companion.getClass();
                        // The active state is read once into a local, so every reported field
                        // comes from the same snapshot even if the service replaces it meanwhile.
                        VpnActiveState vpnActiveState = MihomoVpnService.activeState;
                        // The lease lookup is keyed by the active secret, or null when no state
                        // exists; a null map leaves the three systemDns entries null.
                        Map leaseConfig = dnsLeaseManager.getLeaseConfig(vpnActiveState != null ? vpnActiveState.secret : null);
                        // With no active state the reply reports running false, ports 0, empty
                        // secret and fingerprint, core PID -1, and null snapshot, data plane and
                        // tun lease.
                        Pair keyValue = new Pair("running", Boolean.valueOf(vpnActiveState != null));
                        Pair keyValue2 = new Pair("controllerPort", Integer.valueOf(vpnActiveState != null ? vpnActiveState.controllerPort : 0));
                        String str17;
                        if (vpnActiveState == null || (str17 = vpnActiveState.secret) == null) {
                            str17 = "";
                        }
                        Pair keyValue3 = new Pair("secret", str17);
                        String str18;
                        if (vpnActiveState == null || (str18 = vpnActiveState.certFingerprint) == null) {
                            str18 = "";
                        }
                        Pair keyValue4 = new Pair("certFingerprint", str18);
                        Pair keyValue5 = new Pair("socksPort", Integer.valueOf(vpnActiveState != null ? vpnActiveState.socksPort : 0));
                        Pair keyValue6 = new Pair("corePid", Integer.valueOf(vpnActiveState != null ? vpnActiveState.corePid : -1));
                        String str19 = vpnActiveState != null ? vpnActiveState.dnsSessionSnapshot : null;
                        Pair keyValue7 = new Pair("dnsSessionSnapshot", str19);
                        Object obj = leaseConfig != null ? leaseConfig.get("port") : null;
                        Pair keyValue8 = new Pair("systemDnsPort", obj);
                        Object obj2 = leaseConfig != null ? leaseConfig.get("lease") : null;
                        Pair keyValue9 = new Pair("systemDnsLease", obj2);
                        Object obj3 = leaseConfig != null ? leaseConfig.get("socketName") : null;
                        Pair keyValue10 = new Pair("systemDnsSocketName", obj3);
                        Map mapOfPairs = MapsKt.mapOf(keyValue, keyValue2, keyValue3, keyValue4, keyValue5, keyValue6, keyValue7, keyValue8, keyValue9, keyValue10);
                        String str20 = vpnActiveState != null ? vpnActiveState.dataPlane : null;
                        Pair keyValue11 = new Pair("dataPlane", str20);
                        String str21 = vpnActiveState != null ? vpnActiveState.tunLease : null;
                        // The ten-entry map is extended with dataPlane and tunLease, giving twelve
                        // distinct keys in the reply.
                        result.success(MapsKt.plus(mapOfPairs, MapsKt.mapOf(keyValue11, new Pair("tunLease", str21))));
                        return;
                    case 901003278:
                        if (!str13.equals("setUiLanguage")) {
                            result.notImplemented();
                            return;
                        }
                        AtomicBoolean atomicBoolean = LanguageSettings.callbacksRegistered;
                        // The mode argument is passed on as is, null included, and the call is
                        // acknowledged with null.
                        LanguageSettings.applyLanguage(context7, (String) methodCall.argument("mode"));
                        result.success(null);
                        return;
                    case 1316788530:
                        if (!str13.equals("startVpn")) {
                            result.notImplemented();
                            return;
                        }
                        MethodChannel.Result result3 = vpnControlBridge3.pendingResult;
                        if (result3 != null) {
                            // A still-pending earlier start is failed with vpn_superseded before
                            // the new result takes its slot, so each start request gets exactly
                            // one answer through pendingResult.
                            result3.error("vpn_superseded", "被新的连接请求取代", null);
                        }
                        // On a successful service start this method leaves result unanswered; it
                        // waits in the bridge as pendingResult.
                        vpnControlBridge3.pendingResult = result;
                        // The recovery token is kept on the bridge as well as sent as an intent
                        // extra.
                        vpnControlBridge3.recoveryToken = (String) methodCall.argument("recoveryToken");
                        Intent intent3 = new Intent(context7, (Class<?>) MihomoVpnService.class);
                        intent3.setAction("com.norretix.quotahub.vpn.START");
                        intent3.putExtra("recoveryToken", vpnControlBridge3.recoveryToken);
                        String str25 = (String) methodCall.argument("tun2socksPath");
                        intent3.putExtra("tun2socks_path", str25 != null ? str25 : "");
                        Integer num4 = (Integer) methodCall.argument("socks5Port");
                        // Defaults when arguments are absent: SOCKS5 port 7891, controller port
                        // 19090, empty secret and fingerprint, core PID -1, speed display on,
                        // per-app filtering off, data plane tun2socks.
                        intent3.putExtra("socks5_port", num4 != null ? num4.intValue() : 7891);
                        Integer num5 = (Integer) methodCall.argument("externalControllerPort");
                        intent3.putExtra("external_controller_port", num5 != null ? num5.intValue() : 19090);
                        String str26 = (String) methodCall.argument("secret");
                        intent3.putExtra("secret", str26 != null ? str26 : "");
                        String str27 = (String) methodCall.argument("controllerCertFingerprint");
                        intent3.putExtra("controller_cert_fingerprint", str27 != null ? str27 : "");
                        Integer num6 = (Integer) methodCall.argument("corePid");
                        intent3.putExtra("core_pid", num6 != null ? num6.intValue() : -1);
                        intent3.putExtra("dns_session_snapshot", (String) methodCall.argument("dnsSessionSnapshot"));
                        Boolean bool3 = (Boolean) methodCall.argument("showNotificationSpeed");
                        intent3.putExtra("notification_speed", bool3 != null ? bool3.booleanValue() : true);
                        Boolean bool4 = (Boolean) methodCall.argument("perAppEnable");
                        intent3.putExtra("per_app_enable", bool4 != null ? bool4.booleanValue() : false);
                        Boolean bool5 = (Boolean) methodCall.argument("perAppWhiteListMode");
                        intent3.putExtra("per_app_white_list_mode", bool5 != null ? bool5.booleanValue() : false);
                        List list = (List) methodCall.argument("perAppPackageNames");
                        // The package list is copied into a new ArrayList because
                        // putStringArrayListExtra requires that type; an absent list becomes
                        // empty.
                        intent3.putStringArrayListExtra("per_app_package_names", new ArrayList<>(list != null ? list : emptyList));
                        String str28 = (String) methodCall.argument("dataPlane");
                        intent3.putExtra("data_plane", str28 != null ? str28 : "tun2socks");
                        intent3.putExtra("tun_lease", (String) methodCall.argument("tunLease"));
                        try {
                            // From API 26 a service started while the app may be in the background
                            // must be started through startForegroundService; older releases use
                            // startService.
                            if (Build.VERSION.SDK_INT >= 26) {
                                context7.startForegroundService(intent3);
                                return;
                            } else {
                                context7.startService(intent3);
                                return;
                            }
                        } catch (Exception unused3) {
                            // If the start throws, the slot is cleared and this result gets
                            // vpn_start_restricted at once; a superseded earlier result was
                            // already failed above.
                            vpnControlBridge3.pendingResult = null;
                            result.error("vpn_start_restricted", "系统限制了后台连接，请打开 App 后重试", null);
                            return;
                        }
                    case 1340169959:
                        if (!str13.equals("stopVpnAfterCoreExit")) {
                            result.notImplemented();
                            return;
                        }
                        VpnControl vpnControl4 = MihomoVpnService.Companion;
                        Integer num7 = (Integer) methodCall.argument("expectedCorePid");
                        // A missing expectedCorePid is sent as -1, and the caller receives
                        // whatever tryStopVpn returns.
                        int intValue4 = num7 != null ? num7.intValue() : -1;
                        vpnControl4.getClass();
                        result.success(VpnControl.tryStopVpn(intValue4));
                        return;
                    case 1665520734:
                        if (!str13.equals("getOccupiedPorts")) {
                            result.notImplemented();
                            return;
                        }
                        List list2 = (List) methodCall.argument("ports");
                        if (list2 == null) {
                            list2 = emptyList;
                        }
                        // Port probing runs off the calling thread.
                        final Thread thread = new Thread(new PortProbeTask(vpnControlBridge3, list2, result));
                        // As a daemon the probe thread does not keep the process alive; result is
                        // passed to PortProbeTask, so this method returns without answering.
                        thread.setDaemon(true);
                        thread.start();
                        return;
                    case 2109869752:
                        if (!str13.equals("recoveryForeground")) {
                            result.notImplemented();
                            return;
                        }
                        String str29 = (String) methodCall.argument("token");
                        String str30 = (String) methodCall.argument("action");
                        String str22;
                        // releaseRecovery runs only when both token and action are present;
                        // otherwise the caller gets null.
                        if (str29 != null && str30 != null) {
                            MihomoVpnService.Companion.getClass();
                            str22 = VpnControl.releaseRecovery(str29, str30);
                        } else {
                            str22 = null;
                        }
                        result.success(str22);
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
            default:
                VpnControlBridge vpnControlBridge4 = this.bridge;
                Intrinsics.checkNotNullParameter(methodCall, "call");
                Intrinsics.checkNotNullParameter(result, "result");
                String str31 = methodCall.method;
                if (Intrinsics.areEqual(str31, "isTv")) {
                    Context context8 = vpnControlBridge4.appContext;
                    Intrinsics.checkNotNullExpressionValue(context8, "appContext");
                    UiModeManager uiModeManager = null;
                    // The instanceof check leaves uiModeManager null when the service is absent or
                    // of another type, so only the leanback feature check can then report a TV.
                    Object systemService = context8.getSystemService("uimode");
                    if (systemService instanceof UiModeManager) {
                        uiModeManager = (UiModeManager) systemService;
                    }
                    // Television UI mode, otherwise the leanback feature.
                    result.success((uiModeManager != null && uiModeManager.getCurrentModeType() == 4)
                            || context8.getPackageManager().hasSystemFeature("android.software.leanback"));
                    return;
                }
                // edit is only acknowledged with null; any other method name gets notImplemented.
                if (!Intrinsics.areEqual(str31, "edit")) {
                    result.notImplemented();
                    return;
                } else {
                    result.success(null);
                    return;
                }
        }
    }

    /**
     * The constructor does not check the bridge; kind alone decides which branch every later call
     * takes.
     */
    public VpnMethodHandler(VpnControlBridge vpnControlBridge, int i) {
        this.kind = i;
        this.bridge = vpnControlBridge;
    }
}
