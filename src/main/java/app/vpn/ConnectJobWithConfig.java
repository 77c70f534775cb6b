/*
 * Captures a tunnel configuration (IPv6 flag, port, DNS server, TUN address and prefix, MTU,
 * interface name, and include and exclude lists) together with a session id and a NetworkMonitor.
 * When invoked as a Function0 it forwards all of these to
 * MihomoVpnService.publishTunnelStartedDeferred. Nothing is checked or transformed here, and
 * invoke returns that call's result.
 */
package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

import kotlin.jvm.functions.Function0;

public final class ConnectJobWithConfig implements Function0 {

    public final MihomoVpnService service;
    public final int sessionId;
    /**
     * Named settings but holds the NetworkMonitor passed in; invoke forwards it as the third
     * argument.
     */
    public final NetworkMonitor settings;
    public final boolean ipv6;
    public final int port;
    public final String dnsServer;
    public final String tunAddress;
    public final int tunPrefix;
    public final int mtu;
    public final String interfaceName;
    public final String excludeList;
    public final String includeList;

    public ConnectJobWithConfig(MihomoVpnService mihomoVpnService, int sessionId, NetworkMonitor networkMonitor, boolean ipv6, int port, String dnsServer, String tunAddress, int tunPrefix, int mtu, String interfaceName, String excludeList, String includeList) {
        this.service = mihomoVpnService;
        this.sessionId = sessionId;
        this.settings = networkMonitor;
        this.ipv6 = ipv6;
        this.port = port;
        this.dnsServer = dnsServer;
        this.tunAddress = tunAddress;
        this.tunPrefix = tunPrefix;
        this.mtu = mtu;
        this.interfaceName = interfaceName;
        this.excludeList = excludeList;
        this.includeList = includeList;
    }

    @Override
    public final Object invoke() {
        return MihomoVpnService.publishTunnelStartedDeferred(this.service, this.sessionId, this.settings, this.ipv6, this.port, this.dnsServer, this.tunAddress, this.tunPrefix, this.mtu, this.interfaceName, this.excludeList, this.includeList);
    }
}
