package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

/** Supplies one of the service's values; the kind selects which. */
public final class ServiceValueSupplier implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final MihomoVpnService service;

    public ServiceValueSupplier(MihomoVpnService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 6 select distinct values. Any other kind returns tunBuilder.
        switch (kind) {
            case 0:
                return MihomoVpnService.instanceId(service);
            case 1:
                return MihomoVpnService.netStamp(service);
            case 2:
                return MihomoVpnService.promotionMode(service);
            case 3:
                return MihomoVpnService.phase(service);
            case 4:
                return MihomoVpnService.tunLease(service);
            case 5:
                return MihomoVpnService.coreHandle(service);
            case 6:
                return MihomoVpnService.tunName(service);
            default:
                return MihomoVpnService.tunBuilder(service);
        }
    }
}
