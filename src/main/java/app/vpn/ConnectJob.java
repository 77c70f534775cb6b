/*
 * Defers a call to MihomoVpnService.resumeStartVpn as a Kotlin Function0: the constructor captures
 * the service, a settings holder, a request id, a tun2socks path and per-app filter options, and
 * invoke forwards them unchanged, returning that call's result.
 */
package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ConnectJob implements Function0 {

    public final MihomoVpnService service;
    /**
     * The holder is shared by reference, so invoke passes whatever it holds at call time.
     */
    public final Ref.ObjectRef settings;
    public final int requestId;
    public final String tun2socksPath;
    public final boolean perAppEnable;
    public final boolean whiteList;
    public final List packages;

    public ConnectJob(MihomoVpnService mihomoVpnService, Ref.ObjectRef runnableHolder, int requestId, String tun2socksPath, boolean perAppEnable, boolean whiteList, List packages) {
        this.service = mihomoVpnService;
        this.settings = runnableHolder;
        this.requestId = requestId;
        this.tun2socksPath = tun2socksPath;
        this.perAppEnable = perAppEnable;
        this.whiteList = whiteList;
        this.packages = packages;
    }

    @Override
    public final Object invoke() {
        return MihomoVpnService.resumeStartVpn(this.service, this.settings, this.requestId, this.tun2socksPath, this.perAppEnable, this.whiteList, this.packages);
    }
}
