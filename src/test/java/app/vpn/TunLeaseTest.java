package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tun lease against the proxy-core stand-in (stubs/native/mihomo.c). Robolectric, like the other
 * tests that load native_utils: a JVM can load the library into one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class TunLeaseTest {
    private final String name = "flwebsite-tun-" + UUID.randomUUID();
    private Process core;
    private int corePid;
    private int uid;

    @Before
    public void startCore() throws Exception {
        core = new ProcessBuilder(System.getProperty("native.dir") + "/mihomo", "-controller", "0", "-socks", "0",
                "-tun-lease", name).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(core.getInputStream())).readLine();
        corePid = Integer.parseInt(line.substring(line.indexOf("pid=") + 4).trim());
        uid = (Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
    }

    @After
    public void stopCore() {
        core.destroyForcibly();
    }

    private TunLease connect(int expectedPid) throws InvalidMessageException {
        return AlwaysOnUtils.connectLease(name, uid, expectedPid, AlwaysOnUtils.INSTANCE, ended -> Unit.INSTANCE, 2000L,
                () -> false, ProcStartTimeFunction.INSTANCE);
    }

    @Test
    public void pushesTheTunFdToTheCoreAndReadsItsAck() throws Exception {
        Path tun = Files.createTempFile("tun", ".dev");
        try (FileInputStream open = new FileInputStream(tun.toFile())) {
            int fd = -1;
            for (File f : new File("/proc/self/fd").listFiles()) {
                if (f.getCanonicalPath().equals(tun.toFile().getCanonicalPath())) fd = Integer.parseInt(f.getName());
            }
            TunLease lease = connect(corePid);
            assertEquals(new ProcessIdentity(corePid, ProcStat.readStartTime(corePid, new File("/proc"))), lease.owner);
            assertEquals(1, lease.push(fd));
            assertEquals(Long.valueOf(1L << 8), lease.queue.poll(5, TimeUnit.SECONDS));
            // The core now holds its own copy of the descriptor.
            boolean held = false;
            for (File f : new File("/proc/" + corePid + "/fd").listFiles()) {
                held |= f.getCanonicalPath().equals(tun.toFile().getCanonicalPath());
            }
            assertTrue(held);
            lease.shutdown();
            assertEquals(Long.valueOf(-1L), lease.queue.poll(5, TimeUnit.SECONDS));
            assertEquals(-1, lease.push(fd));
        } finally {
            Files.delete(tun);
        }
    }

    @Test
    public void refusesAPeerThatIsNotTheExpectedCore() {
        int self = (int) ProcessHandle.current().pid();
        try {
            connect(self);
            fail("lease accepted a peer that is not the expected core");
        } catch (InvalidMessageException refused) {
            assertTrue(refused.getMessage().startsWith("unexpected peer " + corePid + "/" + uid + "/"));
        }
    }

    @Test
    public void coreCountsAsGoneOnceItExits() throws Exception {
        Long start = ProcStat.readStartTime(corePid, new File("/proc"));
        ProcessIdentity identity = new ProcessIdentity(corePid, start);
        assertFalse((Boolean) TunLeaseCoreGoneCheck.INSTANCE.invoke(identity));
        // A live process whose command line lacks the core's name is not the core.
        assertTrue((Boolean) TunLeaseCoreGoneCheck.INSTANCE.invoke(new ProcessIdentity((int) ProcessHandle.current().pid(), null)));
        core.destroyForcibly().waitFor();
        assertTrue((Boolean) TunLeaseCoreGoneCheck.INSTANCE.invoke(identity));
    }
}
