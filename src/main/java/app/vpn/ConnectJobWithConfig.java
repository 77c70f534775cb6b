package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

import kotlin.jvm.functions.Function0;

/**
 * Stores every argument and passes them to publishTunnelStartedDeferred in the same order when
 * called.
 */
public final class ConnectJobWithConfig implements Function0 {

    public final MihomoVpnService service;
    public final int sessionId;
    public final NetworkMonitor settings;
    public final boolean notificationSpeed;
    public final int controllerPort;
    public final String secret;
    public final String certFingerprint;
    public final int socksPort;
    public final int corePid;
    public final String dnsSessionSnapshot;
    public final String dataPlane;
    public final String tunLease;

    /**
     * Several int and String parameters sit side by side. Swapping two of the same type compiles
     * but passes the wrong values.
     */
    public ConnectJobWithConfig(MihomoVpnService mihomoVpnService, int sessionId, NetworkMonitor networkMonitor, boolean notificationSpeed, int controllerPort, String secret, String certFingerprint, int socksPort, int corePid, String dnsSessionSnapshot, String dataPlane, String tunLease) {
        this.service = mihomoVpnService;
        this.sessionId = sessionId;
        this.settings = networkMonitor;
        this.notificationSpeed = notificationSpeed;
        this.controllerPort = controllerPort;
        this.secret = secret;
        this.certFingerprint = certFingerprint;
        this.socksPort = socksPort;
        this.corePid = corePid;
        this.dnsSessionSnapshot = dnsSessionSnapshot;
        this.dataPlane = dataPlane;
        this.tunLease = tunLease;
    }

    /**
     * Returns the result of publishTunnelStartedDeferred, and runs it again on each call.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return MihomoVpnService.publishTunnelStartedDeferred(this.service, this.sessionId, this.settings, this.notificationSpeed, this.controllerPort, this.secret, this.certFingerprint, this.socksPort, this.corePid, this.dnsSessionSnapshot, this.dataPlane, this.tunLease);
    }
}
