/*
 * Checks the tun lease against the core binary started with a lease socket name. The tests cover
 * pushing the tun descriptor through acquire, commit and handshake; installing new state through
 * the attachTun method call; refusing a peer whose pid is not the expected one; and detecting that
 * the core has exited. startCore reads the core's pid from its first output line and this
 * process's uid from /proc/self, and both serve as the identity the lease peer must match. Each
 * test instance uses a random lease name, and stopCore kills the core whatever the outcome.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.norretix.quotahub.MihomoVpnService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The tun lease against the proxy-core stand-in (stubs/native/mihomo.c). Robolectric, like the other
 * tests that load native_utils: a JVM can load the library into one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class TunLeaseTest {
    /**
     * The random UUID keeps the socket name unique for each test instance, so leftovers from
     * another run cannot answer.
     */
    private final String name = "flwebsite-tun-" + UUID.randomUUID();
    private Process core;
    private int corePid;
    private int uid;

    @Before
    public void startCore() throws Exception {
        core = new ProcessBuilder(System.getProperty("native.dir") + "/mihomo", "-controller", "0", "-socks", "0",
                "-tun-lease", name).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(core.getInputStream())).readLine();
        // The pid is the text after "pid=" up to the end of the line; for example, "... pid=5123"
        // gives 5123.
        corePid = Integer.parseInt(line.substring(line.indexOf("pid=") + 4).trim());
        // unix:uid of /proc/self is this JVM's uid, which the child core process inherits.
        uid = (Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
    }

    @After
    public void stopCore() {
        core.destroyForcibly();
    }

    private TunLease connect(int expectedPid) throws InvalidMessageException {
        // Only expectedPid varies between callers. refusesAPeerThatIsNotTheExpectedCore passes the
        // test's own pid to force a mismatch.
        return AlwaysOnUtils.connectLease(name, uid, expectedPid, AlwaysOnUtils.INSTANCE, ended -> Unit.INSTANCE, 2000L,
                () -> false, ProcStartTimeFunction.INSTANCE);
    }

    @Test
    public void leasePushesTheTunFdToTheCoreAndReadsItsAck() throws Exception {
        MihomoVpnService service = Robolectric.setupService(MihomoVpnService.class);
        // Robolectric's reported uid is set to the real one, so it equals the core's uid when the
        // peer is checked.
        ShadowProcess.setUid(uid);
        // Generation 5 is used consistently for the plane, the acquire and the commit.
        TunLeaseManager manager = service.newLeasePlane(5);
        File tun = File.createTempFile("tun", ".dev");
        // tunPfd is the descriptor the handshake pushes; here it is a read-write temp file.
        service.tunPfd = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        try {
            TunLease lease = manager.acquireLease(5, name, corePid);
            // The expected owner pairs the core's pid with its /proc start time, so a later
            // process reusing the pid would have a different identity.
            assertEquals(new ProcessIdentity(corePid, ProcStat.readStartTime(corePid, new File("/proc"))), lease.owner);
            assertTrue(manager.commitLease(5, lease));
            // Pushes tunPfd with sequence 1 and waits for the core's ack (1 << 8) | 0.
            assertTrue(manager.awaitHandshake(lease));
            // The core now holds its own copy of the descriptor.
            boolean held = false;
            for (File f : new File("/proc/" + corePid + "/fd").listFiles()) {
                // The |= keeps held true once any of the core's fd links resolves to the temp
                // file.
                held |= f.getCanonicalPath().equals(tun.getCanonicalPath());
            }
            assertTrue(held);
            manager.shutdown();
            // shutdown must deliver -1 to the lease queue within 5 s. A timed-out poll returns
            // null and fails the equality.
            assertEquals(Long.valueOf(-1L), lease.queue.poll(5, TimeUnit.SECONDS));
        } finally {
            // These run in finally, so a failed assertion still closes the descriptor and deletes
            // the file.
            service.tunPfd.close();
            tun.delete();
        }
    }

    @Test
    public void attachTunLeasesTheTunToTheNewCoreAndInstallsItsState() throws Exception {
        MihomoVpnService service = Robolectric.setupService(MihomoVpnService.class);
        ShadowProcess.setUid(uid);
        // A running tun session of generation 5, whose core has restarted with a new lease socket.
        service.startGeneration = 5;
        // The old state's controller port, secret, pid 1 and lease name all differ from the new
        // arguments, so the equality check below proves that each of these fields was replaced.
        MihomoVpnService.activeState = new VpnActiveState(19090, "old", "", 7891, 1, null, "tun", "flwebsite-tun-old");
        service.newLeasePlane(5);
        File tun = File.createTempFile("tun", ".dev");
        service.tunPfd = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        List<Object> replies = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) { replies.add(value); }
            public void error(String code, String message, Object details) { replies.add(code); }
            public void notImplemented() { replies.add("notImplemented"); }
        };
        Map<String, Object> args = Map.of("tunLease", name, "corePid", corePid, "controllerPort", 19091, "secret", "new",
                "certFingerprint", "", "socksPort", 7892);
        try {
            // The reply may come later through mainHandler, so the loop alternates sleeping with
            // idling the main looper, for up to 100 × 50 ms.
            TunLeaseHandler.handleTunLeaseCall(new MethodCall("attachTun", args), result, service.mainHandler);
            for (int i = 0; i < 100 && replies.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one reply is expected, a success carrying TRUE; an error reply would have
            // added its code instead.
            assertEquals(List.of(Boolean.TRUE), replies);
            assertEquals(new VpnActiveState(19091, "new", "", 7892, corePid, null, "tun", name), MihomoVpnService.activeState);
        } finally {
            // The plane, the descriptor and the static state are all released, so the next test
            // starts with none of them.
            service.getLeasePlane().shutdown();
            service.tunPfd.close();
            tun.delete();
            MihomoVpnService.activeState = null;
        }
    }

    @Test
    public void refusesAPeerThatIsNotTheExpectedCore() {
        // The JVM's own pid always differs from the core's, so the peer check must refuse the
        // connection.
        int self = (int) ProcessHandle.current().pid();
        try {
            connect(self);
            fail("lease accepted a peer that is not the expected core");
        } catch (InvalidMessageException refused) {
            // The message starts with the real peer as pid/uid/. That shows the core answered, and
            // that its uid matches the one read in startCore.
            assertTrue(refused.getMessage().startsWith("unexpected peer " + corePid + "/" + uid + "/"));
        }
    }

    @Test
    public void coreCountsAsGoneOnceItExits() throws Exception {
        // Including the start time makes the identity specific to this run of the core.
        Long start = ProcStat.readStartTime(corePid, new File("/proc"));
        ProcessIdentity identity = new ProcessIdentity(corePid, start);
        // invoke returns Object, so the result is cast to Boolean. It must be false while the core
        // is running.
        assertFalse((Boolean) TunLeaseCoreGoneCheck.INSTANCE.invoke(identity));
        // A live process whose command line lacks the core's name is not the core.
        assertTrue((Boolean) TunLeaseCoreGoneCheck.INSTANCE.invoke(new ProcessIdentity((int) ProcessHandle.current().pid(), null)));
        // waitFor makes sure the process has fully exited before the identity is checked again.
        core.destroyForcibly().waitFor();
        assertTrue((Boolean) TunLeaseCoreGoneCheck.INSTANCE.invoke(identity));
    }
}
