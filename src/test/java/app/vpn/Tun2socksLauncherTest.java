/*
 * Exercises Tun2socksLauncher forking a tun2socks binary through native_utils, with an open
 * temp-file descriptor passed as the TUN device. setUp opens the file, finds its descriptor number
 * by matching /proc/self/fd links, sets up the service for generation 3, and collects the msg
 * extra of every ERROR broadcast. launch runs the launcher on its own thread, sharing
 * service.tun2SocksProcess so the tests can watch the child's pid. One test inspects the live
 * child's descriptor table and arguments, then kills it and expects a single error. The other
 * starts a missing binary and expects that activeState is never published.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import broadcast.BroadcastManager;

import com.norretix.quotahub.MihomoVpnService;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tun2socksLauncher forking the tun2socks stand-in (stubs/native/tun2socks.c) through native_utils. */
@RunWith(RobolectricTestRunner.class)
public class Tun2socksLauncherTest {
    private MihomoVpnService service;
    private Path tun;
    private FileInputStream tunStream;
    /**
     * The value stays -1 if no /proc/self/fd entry resolves to the temp file.
     */
    private int tunFd = -1;
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // activeState is static, so it is cleared both here and in tearDown to keep tests from
        // seeing each other's session.
        MihomoVpnService.activeState = null;
        service = Robolectric.setupService(MihomoVpnService.class);
        // Generation 3 matches the generation that launch passes to ConnectJobWithConfig and to
        // Tun2socksLauncher.
        service.startGeneration = 3;
        service.notificationSpeed = false;
        BroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter("com.norretix.quotahub.vpn.ERROR"));
        // A real descriptor stands for the TUN device; its number is found under /proc/self/fd.
        tun = Files.createTempFile("tun", ".dev");
        tunStream = new FileInputStream(tun.toFile());
        // Each fd entry is a symlink, so comparing canonical paths finds the number of the stream
        // opened above. For example, /proc/self/fd/17 resolving to the temp file sets tunFd to 17.
        for (File f : new File("/proc/self/fd").listFiles()) {
            if (f.getCanonicalPath().equals(tun.toFile().getCanonicalPath())) tunFd = Integer.parseInt(f.getName());
        }
    }

    @After
    public void tearDown() throws Exception {
        tunStream.close();
        Files.delete(tun);
        MihomoVpnService.activeState = null;
    }

    private Thread launch(String binary) {
        // Port 7891 here and in the launcher is the SOCKS port that the child's -proxy argument is
        // expected to name.
        ConnectJobWithConfig connected = new ConnectJobWithConfig(service, 3, service.networkMonitor, false, 19090, "", "", 7891, -1, null, "tun2socks", null);
        // The launcher gets the service's own Tun2SocksProcess, so its pid updates are visible to
        // the test.
        Thread thread = new Thread(new Tun2socksLauncher(tunFd, binary, 7891, service.tun2SocksProcess, 3, connected));
        thread.start();
        return thread;
    }

    @Test
    public void forksTun2socksWithTheTunFdAndReapsItsExit() throws Exception {
        Thread launcher = launch(System.getProperty("native.dir") + "/tun2socks");
        Tun2SocksProcess process = service.tun2SocksProcess;
        // The loop waits up to 100 × 50 ms for the launcher to publish activeState.
        for (int i = 0; i < 100 && MihomoVpnService.activeState == null; i++) Thread.sleep(50);
        int pid = process.pid;
        assertTrue(pid > 0);
        // Past the 600 ms check the tunnel is published, and the child holds the tun fd.
        assertEquals("tun2socks", MihomoVpnService.activeState.dataPlane);
        // The same descriptor number in the child's fd table resolves to the temp file, so the
        // descriptor crossed the fork with its number unchanged.
        assertEquals(tun.toFile().getCanonicalPath(), new File("/proc/" + pid + "/fd/" + tunFd).getCanonicalPath());
        String cmdline = new String(Files.readAllBytes(new File("/proc/" + pid + "/cmdline").toPath()), StandardCharsets.UTF_8);
        assertTrue(cmdline.endsWith("\0-device\0fd://" + tunFd + "\0-proxy\0socks5://127.0.0.1:7891\0-loglevel\0warn\0"));
        // Killing the child from outside acts as an unexpected exit. The launcher must reap it,
        // reset pid to -1 and end its thread.
        ProcessHandle.of(pid).get().destroy();
        launcher.join(5000);
        assertFalse(launcher.isAlive());
        assertEquals(-1, process.pid);
        // The main looper is idled so that broadcasts posted to it reach errors before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one error is expected, the interruption message, and no other.
        assertEquals(List.of("代理隧道意外中断，请重新连接"), errors);
    }

    @Test
    public void childGoneWithinTheGracePeriodNeverPublishes() throws Exception {
        // A path that does not exist makes the child end at once, inside the grace period.
        Thread launcher = launch("/nonexistent/tun2socks");
        launcher.join(5000);
        assertFalse(launcher.isAlive());
        assertEquals(-1, service.tun2SocksProcess.pid);
        assertNull(MihomoVpnService.activeState);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // The message ending names the 600 ms window, which marks the early-exit path rather than
        // the later interruption path.
        assertTrue(errors.get(0).endsWith("已退出（600ms 内），请查看 logcat"));
    }
}
