/*
 * Tells callers whether work tied to a service generation should be abandoned.
 */
package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

public final class ServiceLifetimeGuard {
    public final MihomoVpnService service;

    public ServiceLifetimeGuard(MihomoVpnService mihomoVpnService) {
        this.service = mihomoVpnService;
    }

    public boolean isStale(int generation) {
        MihomoVpnService service = this.service;
        // The answer is stale when the service no longer owns the current lifetime, or when its
        // stoppingGeneration equals the argument. For example, isStale(3) returns true once
        // stoppingGeneration is 3.
        return !service.ownsCurrentServiceLifetime() || service.stoppingGeneration == generation;
    }
}
