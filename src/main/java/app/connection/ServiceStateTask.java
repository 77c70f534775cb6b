package app.connection;

import app.vpn.DnsLeaseManager;
import app.vpn.VpnActiveState;

import com.norretix.quotahub.MihomoVpnService;

import kotlin.jvm.functions.Function0;

/**
 * Kind 6: after attachTun's lease handshake, installs the new active state (data plane "tun") if
 * the same service still owns its lifetime and still runs the tun data plane. Returns whether it did.
 */
public final class ServiceStateTask implements Function0 {
    public final MihomoVpnService service;
    public final int kind;
    public final VpnActiveState state;

    public ServiceStateTask(MihomoVpnService service, int kind, VpnActiveState state) {
        this.service = service;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        synchronized (MihomoVpnService.serviceInstanceLock) {
            if (MihomoVpnService.activeInstance != service || !service.ownsCurrentServiceLifetime()) {
                return Boolean.FALSE;
            }
            synchronized (MihomoVpnService.activeStateLock) {
                VpnActiveState current = MihomoVpnService.activeState;
                if (current == null || !"tun".equals(current.dataPlane)) {
                    return Boolean.FALSE;
                }
                MihomoVpnService.activeState = state;
                // The new core's secret reaches the service and the DNS bridge with the state.
                service.dnsCoreSecret = state.secret;
                DnsLeaseManager.INSTANCE.renewLease(state.secret);
            }
        }
        return Boolean.TRUE;
    }
}
