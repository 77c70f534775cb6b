/*
 * Tests DnsLeaseManager's system DNS server. prepareSystemDns returns a socket name, and a
 * length-prefixed DNS query written to that local socket is answered either through the current
 * network's resolver or, when no network is known, with an error reply. Local sockets and the
 * resolver run on the LocalSocketShadows shadows. Two further tests check that a tunnel started
 * with the lease's controller secret keeps the lease past the prepare timeout, and that
 * releaseSystemDns with an unknown lease leaves the server in place. After each test the current
 * lease is released using its own token.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.LinkProperties;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.norretix.quotahub.MihomoVpnService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {LocalSocketShadows.Server.class, LocalSocketShadows.Client.class, LocalSocketShadows.Resolver.class})
public class SystemDnsTest {
    // id 0x1234, RD, one question: example.com A IN
    static final byte[] QUERY = {0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0,
            7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0, 0, 1, 0, 1};

    // A one-element array lets the anonymous Result store the reply. On error it stores the error
    // code instead, so a Map cast in prepare would then fail.
    final Object[] reply = new Object[1];
    final MethodChannel.Result result = new MethodChannel.Result() {
        @Override public void success(Object r) { reply[0] = r; }
        @Override public void error(String code, String message, Object details) { reply[0] = code; }
        @Override public void notImplemented() { }
    };

    Map<?, ?> prepare() throws Exception {
        // Prepares with port 19090, secret "s3cret" and a 64-character fingerprint made of "ab"
        // repeated 32 times.
        DnsLeaseManager.INSTANCE.handleMethodCall(RuntimeEnvironment.getApplication(), new MethodCall("prepareSystemDns",
                Map.of("controllerPort", 19090, "secret", "s3cret", "certFingerprint", "ab".repeat(32))), result);
        // Polls up to 500 times at 10 ms, about 5 s in total, idling the main looper between
        // sleeps so a reply posted there can arrive.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (Map<?, ?>) reply[0];
    }

    static byte[] ask(Object socketName) throws Exception {
        LocalSocket socket = new LocalSocket();
        socket.connect(new LocalSocketAddress((String) socketName));
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // A two-byte big-endian length precedes the query, and the answer is read back in the same
        // framing.
        out.writeShort(QUERY.length);
        out.write(QUERY);
        out.flush();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] answer = new byte[in.readUnsignedShort()];
        in.readFully(answer);
        socket.close();
        return answer;
    }

    @After
    public void release() {
        SystemDnsServer server = DnsLeaseManager.currentLease;
        // Releasing by the server's own lease token clears the static current lease, so the next
        // test prepares a new server.
        if (server != null) DnsLeaseManager.INSTANCE.releaseLeaseByToken(server.lease);
    }

    @Test
    public void queryOverTheSocketIsAnsweredThroughTheSystemNetwork() throws Exception {
        Map<?, ?> details = prepare();
        SystemDnsServer server = DnsLeaseManager.currentLease;
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        LinkProperties properties = new LinkProperties();
        properties.setPrivateDnsServerName("dns.example");
        // Feeds the server's network callback directly: the network becomes available with
        // INTERNET and NOT_VPN and a private DNS name, giving the server a network to resolve
        // through.
        server.networkCallback.onAvailable(network);
        server.networkCallback.onCapabilitiesChanged(network, capabilities);
        server.networkCallback.onLinkPropertiesChanged(network, properties);

        byte[] answer = ask(details.get("socketName"));
        // The query id 0x1234 is echoed in the first two bytes.
        assertEquals(0x12, answer[0]);
        assertEquals(0x34, answer[1]);
        assertEquals(0x80, answer[3] & 0xff); // NOERROR from the resolver, not the error reply
    }

    @Test
    public void queryWithNoNetworkGetsTheErrorReply() throws Exception {
        // No network callback has run, so the server has no network to ask and must still answer
        // with the same id.
        byte[] answer = ask(prepare().get("socketName"));
        assertEquals(0x12, answer[0]);
        assertEquals(2, answer[3] & 0x0f); // SERVFAIL
    }

    @Test
    public void tunnelStartedWithTheSecretKeepsTheLeasePastThePrepareTimeout() throws Exception {
        prepare();
        SystemDnsServer server = DnsLeaseManager.currentLease;
        MihomoVpnService svc = Robolectric.setupService(MihomoVpnService.class);
        // Set to 1 to match the 1 passed as the second argument of the publish call below.
        svc.startGeneration = 1;
        try {
            // The "tunnel is up" step of a session whose controller secret is the lease's label.
            MihomoVpnService.publishTunnelStartedDeferred(svc, 1, null, false, 19090, "s3cret", "", 7891, -1, null, "tun2socks", null);
            // Publishing with secret s3cret, the secret used in prepare, must mark the lease for
            // refresh.
            assertTrue(server.refreshPending);
            // Advances the main looper by 121 seconds, which must be past the prepare timeout, and
            // the server must stay the current, undisposed lease.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            assertSame(server, DnsLeaseManager.currentLease);
            assertFalse(server.disposed);
        } finally {
            // activeState is static, so it is cleared to keep this service out of later tests.
            MihomoVpnService.activeState = null;
        }
    }

    @Test
    public void releaseWithAWrongLeaseKeepsTheServer() throws Exception {
        prepare();
        SystemDnsServer server = DnsLeaseManager.currentLease;
        // A lease string that does not match the server's token must neither replace nor dispose
        // the server.
        DnsLeaseManager.INSTANCE.handleMethodCall(RuntimeEnvironment.getApplication(),
                new MethodCall("releaseSystemDns", Map.of("lease", "not-the-lease")), result);
        assertSame(server, DnsLeaseManager.currentLease);
        assertFalse(server.disposed);
    }
}
