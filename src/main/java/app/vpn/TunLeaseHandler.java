/*
 * Handles the Flutter tunLease method call. It reads the call's arguments and finds the running
 * VPN service, but only if that service owns the current lifetime and its data plane is tun. It
 * then submits a lease task to that service's TunLeaseManager. The reply goes through a
 * ResultReply guarded by an AtomicBoolean, and is answered false when no matching service exists
 * or when the manager runs the failure callback.
 */
package app.vpn;

import android.os.Handler;

import com.norretix.quotahub.MihomoVpnService;

import app.connection.ServiceStateTask;
import channel.ResultReply;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TunLeaseHandler {
    public static void handleTunLeaseCall(MethodCall methodCall, MethodChannel.Result result, Handler handler) {
        Intrinsics.checkNotNullParameter(handler, "mainHandler");
        // Missing string arguments become empty strings, and missing integers default to -1 for
        // corePid and 0 for the ports; only dnsSessionSnapshot may stay null.
        String tunLease = (String) methodCall.argument("tunLease");
        if (tunLease == null) {
            tunLease = "";
        }
        Integer corePidArgument = (Integer) methodCall.argument("corePid");
        int corePid = corePidArgument != null ? corePidArgument.intValue() : -1;
        Integer controllerPortArgument = (Integer) methodCall.argument("controllerPort");
        int controllerPort = controllerPortArgument != null ? controllerPortArgument.intValue() : 0;
        String secret = (String) methodCall.argument("secret");
        if (secret == null) {
            secret = "";
        }
        String certFingerprint = (String) methodCall.argument("certFingerprint");
        if (certFingerprint == null) {
            certFingerprint = "";
        }
        Integer socksPortArgument = (Integer) methodCall.argument("socksPort");
        int socksPort = socksPortArgument != null ? socksPortArgument.intValue() : 0;
        // The new state always records tun as its data plane.
        VpnActiveState vpnActiveState = new VpnActiveState(controllerPort, secret, certFingerprint, socksPort, corePid, (String) methodCall.argument("dnsSessionSnapshot"), "tun", tunLease);
        VpnControl companion = MihomoVpnService.Companion;
        ResultReply reply = new ResultReply(handler, 2, result);
        companion.getClass();
        MihomoVpnService mihomoVpnService = null;
        // The active instance and its state are read under serviceInstanceLock, so the ownership
        // and data-plane checks apply to one consistent instance.
        synchronized (MihomoVpnService.serviceInstanceLock) {
            MihomoVpnService activeService = MihomoVpnService.activeInstance;
            boolean notOwning = activeService == null || !activeService.ownsCurrentServiceLifetime();
            if (!notOwning) {
                VpnActiveState state = MihomoVpnService.activeState;
                String dataPlane = state != null ? state.dataPlane : null;
                if (!Intrinsics.areEqual(dataPlane, "tun")) {
                    activeService = null;
                }
                mihomoVpnService = activeService;
            }
        }
        // Without an owning tun service, the call answers false at once and no lease work is
        // queued.
        if (mihomoVpnService == null) {
            reply.complete(Boolean.FALSE);
            return;
        }
        TunLeaseManager tunLeaseManager = mihomoVpnService.getLeasePlane();
        ServiceStateTask stateTask = new ServiceStateTask(mihomoVpnService, 6, vpnActiveState);
        tunLeaseManager.getClass();
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        ResultReply guardedReply = new ResultReply(atomicBoolean, 3, reply);
        long currentId = -1;
        // The current lease id is read under the manager's lock and stays -1 when no lease is
        // active.
        synchronized (tunLeaseManager.lock) {
            if (tunLeaseManager.leaseActive) {
                currentId = tunLeaseManager.leaseId;
            }
        }
        long snapshot = currentId;
        // The first function answers false through the guarded reply. CachedReadTask receives the
        // lease id snapshot, the tun lease name, the core pid, the state task and the same guarded
        // reply.
        tunLeaseManager.submit(() -> {
            guardedReply.complete(Boolean.FALSE);
            return Unit.INSTANCE;
        }, new CachedReadTask(tunLeaseManager, snapshot, tunLease, corePid, stateTask, guardedReply));
    }
}
