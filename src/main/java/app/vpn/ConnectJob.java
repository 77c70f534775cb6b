package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Stores the arguments at construction and passes them unchanged to resumeStartVpn when called.
 */
public final class ConnectJob implements Function0 {

    public final MihomoVpnService service;
    public final Ref.ObjectRef settings;
    public final int requestId;
    public final String profile;
    public final boolean autoStart;
    public final boolean forceReconnect;
    public final List routes;

    public ConnectJob(MihomoVpnService mihomoVpnService, Ref.ObjectRef runnableHolder, int requestId, String profile, boolean autoStart, boolean forceReconnect, List routes) {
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
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return MihomoVpnService.resumeStartVpn(this.service, this.settings, this.requestId, this.profile, this.autoStart, this.forceReconnect, this.routes);
    }
}
