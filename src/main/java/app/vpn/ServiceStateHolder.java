package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

/** The service that a tun2socks process record belongs to. */
public final class ServiceStateHolder {
    public final MihomoVpnService service;

    public ServiceStateHolder(MihomoVpnService service) {
        this.service = service;
    }
}
