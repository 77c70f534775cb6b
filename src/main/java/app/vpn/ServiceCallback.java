/*
 * Adapts two MihomoVpnService static calls to a Kotlin Function1. Kind 0 passes the argument as a
 * String to expireRecoveryForeground, and any other kind passes it as a Runnable to
 * removeStopForegroundTask; invoke returns that call's result.
 */
package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

import kotlin.jvm.functions.Function1;

public final class ServiceCallback implements Function1 {
    public final int kind;
    public final MihomoVpnService service;

    public ServiceCallback(MihomoVpnService mihomoVpnService, int kind) {
        this.kind = kind;
        this.service = mihomoVpnService;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return MihomoVpnService.expireRecoveryForeground(service, (String) value);
            default:
                return MihomoVpnService.removeStopForegroundTask(service, (Runnable) value);
        }
    }
}
