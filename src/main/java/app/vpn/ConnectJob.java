package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

import java.util.List;

import app.functions.Job;
import app.runtime.RunnableHolder;

/**
 * Stores the arguments at construction and passes them unchanged to resumeStartVpn when called.
 */
public final class ConnectJob implements Job {

    public final MihomoVpnService service;
    public final RunnableHolder settings;
    public final int requestId;
    public final String profile;
    public final boolean autoStart;
    public final boolean forceReconnect;
    public final List routes;

    public ConnectJob(MihomoVpnService mihomoVpnService, RunnableHolder runnableHolder, int requestId, String profile, boolean autoStart, boolean forceReconnect, List routes) {
        this.service = mihomoVpnService;
        this.settings = runnableHolder;
        this.requestId = requestId;
        this.profile = profile;
        this.autoStart = autoStart;
        this.forceReconnect = forceReconnect;
        this.routes = routes;
    }

    /**
     * Returns resumeStartVpn's result. Each call runs it again with the same values.
     */
    @Override // functions.Job
    public final Object call() {
        return MihomoVpnService.resumeStartVpn(this.service, this.settings, this.requestId, this.profile, this.autoStart, this.forceReconnect, this.routes);
    }
}
