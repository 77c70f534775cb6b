/*
 * Checks that NetworkMonitor, when registered against a Robolectric ConnectivityManager holding
 * one connected WIFI network, publishes that network's LAN prefixes in its snapshot. The network
 * has NOT_VPN, TRUSTED, NOT_RESTRICTED and NOT_VCN_MANAGED and one IPv4 address. The test reads
 * the snapshot right after register returns and expects the network's prefix followed by
 * Ipv4Prefixes.MULTICAST_PREFIX.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkMonitorTest {
    @Test
    public void lanPrefixesOfAWifiNetworkWithOneIpv4Address() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network wifi = ShadowNetwork.newInstance(21);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int c : new int[]{NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED}) {
            shadowOf(capabilities).addCapability(c);
        }
        LinkProperties properties = new LinkProperties();
        properties.addLinkAddress(new LinkAddress("192.168.7.23/24"));
        shadowOf(cm).addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkCapabilities(wifi, capabilities);
        shadowOf(cm).setLinkProperties(wifi, properties);

        // The change listener does nothing because the test reads the snapshot directly rather
        // than waiting to be notified.
        NetworkMonitor monitor = new NetworkMonitor(app, new Handler(Looper.getMainLooper()), () -> { });
        monitor.register();

        // The network's /24 plus the multicast prefix the routes always exclude, by address.
        assertEquals(List.of(new VpnIpv4Prefix(0xC0A80700L, 24), Ipv4Prefixes.MULTICAST_PREFIX), monitor.snapshot.value);
    }
}
