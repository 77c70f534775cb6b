/*
 * Runs the core binary from target/native/mihomo on loopback with a secret, then drives a
 * TrafficPoller thread against it. Each up/down pair that reaches the TrafficMonitor callback is
 * recorded as formatted rate text. startCore must run before poll, because poll uses the port and
 * fingerprint parsed from the core's first output line. poll returns once its condition holds or
 * about 10 s pass, then stops the monitor and joins the thread. The tests check that a matching
 * secret yields rate lines and that a wrong one logs HTTP 401 and yields none.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.proxy.NotificationBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The traffic monitor against the proxy-core stand-in (target/native/mihomo) on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrafficMonitorTest {
    Process core;
    int port;
    String fingerprint;
    /**
     * The poller thread adds to this list while the test thread reads it, which is why it is a
     * copy-on-write list.
     */
    final List<String> rates = new CopyOnWriteArrayList<>();

    @Before
    public void startCore() throws Exception {
        // The controller port is passed as 0, and the port actually used is read back from the
        // first output line.
        core = new ProcessBuilder("target/native/mihomo", "-controller", "0", "-secret", "s3cret").start();
        String first = new BufferedReader(new InputStreamReader(core.getInputStream())).readLine();
        // find() rather than matches() lets other text surround the two fields. For example, a
        // line holding "controller=40123 ... fingerprint=ab12" gives port 40123 and fingerprint
        // ab12.
        Matcher m = Pattern.compile("controller=(\\d+) .*fingerprint=(\\w+)").matcher(first);
        assertTrue(first, m.find());
        port = Integer.parseInt(m.group(1));
        fingerprint = m.group(2);
    }

    @After
    public void stopCore() {
        core.destroy();
    }

    /** Polls with the secret until the condition holds (at most 10 s), then stops the monitor. */
    void poll(String secret, java.util.function.BooleanSupplier done) throws Exception {
        TrafficMonitor monitor = new TrafficMonitor(RuntimeEnvironment.getApplication(), (up, down) -> {
            rates.add("↑ " + NotificationBuilder.formatSpeed(up) + "  ↓ " + NotificationBuilder.formatSpeed(down));
            return Unit.INSTANCE;
        });
        monitor.running = true;
        // The poller is handed the generation read at this point, which ties it to this monitor
        // run.
        Thread thread = new Thread(new TrafficPoller(port, secret, fingerprint, monitor, monitor.generation.get()));
        thread.start();
        // 1000 steps of 10 ms cap the wait at about 10 s. A condition that never holds does not
        // fail here; the assertions after poll do.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(10);
        monitor.stopIfCurrent(null);
        // The join waits up to 5 s, so the poller has normally ended before the assertions read
        // rates.
        thread.join(5000);
    }

    @Test
    public void twoTrafficLinesBecomeRateTexts() throws Exception {
        poll("s3cret", () -> rates.size() >= 2);
        // Only the first two entries are compared, and each is expected to show zero bytes per
        // second in both directions.
        assertEquals(List.of("↑ 0 B/s  ↓ 0 B/s", "↑ 0 B/s  ↓ 0 B/s"), rates.subList(0, 2));
    }

    @Test
    public void wrongSecretIsReported() throws Exception {
        poll("wrong", () -> ShadowLog.getLogsForTag("MihomoVpnService").stream().anyMatch(l -> l.msg.contains("HTTP 401")));
        assertTrue(rates.isEmpty());
        // The mismatch text is expected in the first log entry under this tag, not just somewhere
        // in the log.
        assertTrue(ShadowLog.getLogsForTag("MihomoVpnService").get(0).msg.contains("secret 不匹配"));
    }
}
