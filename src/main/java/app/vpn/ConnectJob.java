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
    public final int generation;
    public final String tun2socksPath;
    public final boolean perAppEnable;
    public final boolean whiteList;
    public final List packageNames;

    public ConnectJob(MihomoVpnService mihomoVpnService, Ref.ObjectRef runnableHolder, int generation, String tun2socksPath, boolean perAppEnable, boolean whiteList, List packageNames) {
        this.service = mihomoVpnService;
        this.settings = runnableHolder;
        this.generation = generation;
        this.tun2socksPath = tun2socksPath;
        this.perAppEnable = perAppEnable;
        this.whiteList = whiteList;
        this.packageNames = packageNames;
    }

    /**
     * Returns resumeStartVpn's result. Each call runs it again with the same values.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return MihomoVpnService.resumeStartVpn(this.service, this.settings, this.generation, this.tun2socksPath, this.perAppEnable, this.whiteList, this.packageNames);
    }
}
