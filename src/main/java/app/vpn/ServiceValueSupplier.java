/*
 * Exposes eight service values as Kotlin Function0 objects, so a value can be read later, when the
 * supplier is invoked, rather than when it is built; kind chooses the accessor.
 */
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
        // Kinds 0 to 6 select distinct values. Any other kind returns tunDescriptor.
        switch (kind) {
            case 0:
                // Reads through the static accessor each time, so every invocation returns the
                // service's value at that moment.
                return MihomoVpnService.currentOwner(service);
            case 1:
                return MihomoVpnService.tokenSerial(service);
            case 2:
                return MihomoVpnService.ownsLifetime(service);
            case 3:
                return MihomoVpnService.ownsForeground(service);
            case 4:
                return MihomoVpnService.tunLease(service);
            case 5:
                return MihomoVpnService.corePid(service);
            case 6:
                return MihomoVpnService.dataPlane(service);
            // Kind 7, negative kinds and kinds above 7 all land here.
            default:
                return MihomoVpnService.tunDescriptor(service);
        }
    }
}
