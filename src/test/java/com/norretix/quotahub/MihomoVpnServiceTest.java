/*
 * Starts MihomoVpnService under Robolectric with the intents that the vpn_control channel and the
 * tiles send. TunDevice shadows the VPN device, and the tun2socks and core binaries from
 * native.dir serve as the data plane. setUp clears the service's statics, the shadow's consent and
 * config, and the recorded background commands, then records every STARTED, STOPPED and ERROR
 * broadcast. await advances the main looper and real time together, because the service mixes
 * posted tasks with worker threads. The tests cover both data planes, the rebuild after a LAN
 * change, stopping, the traffic notification, the foreground hold, timeouts, recovery expiry and
 * an early tun2socks exit.
 */
package com.norretix.quotahub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Looper;

import app.vpn.BackgroundEngine;
import app.vpn.Ipv4Prefixes;
import app.vpn.LeaseController;
import app.vpn.Owner;
import app.vpn.ServiceCallback;
import app.vpn.VpnControl;
import app.vpn.VpnIpv4Prefix;
import broadcast.BroadcastManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowService;

import tun.TunDevice;

/** The service started with the intents that the vpn_control channel and the tiles send. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunDevice.class)
public class MihomoVpnServiceTest {
    /**
     * Filled by the receiver as broadcasts are delivered; last() scans this list from the newest
     * entry.
     */
    final List<Intent> broadcasts = new ArrayList<>();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive any single service instance, so each test starts with no session,
        // no instance and no background command.
        MihomoVpnService.activeState = null;
        MihomoVpnService.activeInstance = null;
        MihomoVpnService.isBackgroundCommandInFlight = false;
        // consent true lets the device be established;
        // establishFailureReportsErrorAndRecoveryExpires sets it to false to force a failure.
        TunDevice.consent = true;
        TunDevice.config.clear();
        BackgroundEngine.nativeCommands.clear();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norretix.quotahub.vpn.STARTED");
        filter.addAction("com.norretix.quotahub.vpn.STOPPED");
        filter.addAction("com.norretix.quotahub.vpn.ERROR");
        BroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** The START intent of VpnMethodHandler.startVpn with its defaults. */
    Intent startIntent(String tun2socksPath) {
        // tun2socks_path picks the binary to fork: the real one, /bin/false, or an empty path when
        // the tun plane is used.
        return new Intent(app, MihomoVpnService.class).setAction("com.norretix.quotahub.vpn.START")
                .putExtra("tun2socks_path", tun2socksPath).putExtra("socks5_port", 7891)
                .putExtra("external_controller_port", 19090).putExtra("secret", "s3cret")
                .putExtra("controller_cert_fingerprint", "ab").putExtra("core_pid", 4242)
                .putExtra("notification_speed", false).putExtra("data_plane", "tun2socks")
                .putStringArrayListExtra("per_app_package_names", new ArrayList<>());
    }

    ServiceController<MihomoVpnService> start(Intent intent) {
        // The service is created, then given startCommand with flags 0 and startId 1. Later
        // commands on the same controller use higher ids.
        return Robolectric.buildService(MihomoVpnService.class, intent).create().startCommand(0, 1);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 200 rounds of 50 ms of looper time plus a 50 ms real sleep, about 10
        // s in all. The final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    Intent last(String action) {
        // The newest match wins when an action was broadcast more than once; null means it was
        // never seen.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).getAction().equals(action)) return broadcasts.get(i);
        }
        return null;
    }

    String tun2socks() {
        return System.getProperty("native.dir") + "/tun2socks";
    }

    @Test
    public void startWithTun2socksReachesStarted() throws Exception {
        MihomoVpnService svc = start(startIntent(tun2socks())).get();
        await(() -> last("com.norretix.quotahub.vpn.STARTED") != null);
        // 4242 is the core_pid from the START intent, carried into activeState unchanged.
        assertEquals(4242, MihomoVpnService.activeState.corePid);
        assertEquals("tun2socks", MihomoVpnService.activeState.dataPlane);
        assertTrue(svc.tun2SocksProcess.pid > 0);
        // The device config must hold TUN_ADDRESS with a /30 prefix.
        assertTrue(TunDevice.config.contains("address " + MihomoVpnService.TUN_ADDRESS + "/30"));
        ShadowService shadow = shadowOf(svc);
        assertEquals(MihomoVpnService.NOTIFICATION_ID, shadow.getLastForegroundNotificationId());
        assertEquals(R.drawable.ic_notification, shadow.getLastForegroundNotification().getSmallIcon().getResId());
        // The service must still be in the foreground after it starts.
        assertFalse(shadow.isForegroundStopped());
    }

    /** Starts the proxy-core stand-in with a tun-lease socket and STARTs the "tun" data plane on it. */
    MihomoVpnService startTunPlane(Process[] core) throws Exception {
        String lease = "flwebsite-tun-" + UUID.randomUUID();
        core[0] = new ProcessBuilder(System.getProperty("native.dir") + "/mihomo", "-controller", "0", "-socks", "0",
                "-tun-lease", lease).start();
        String line = new BufferedReader(new InputStreamReader(core[0].getInputStream())).readLine();
        int corePid = Integer.parseInt(line.substring(line.indexOf("pid=") + 4).trim());
        // The reported uid is set to the real one, so the lease peer check accepts the core, which
        // runs under the same uid.
        ShadowProcess.setUid((Integer) Files.getAttribute(Paths.get("/proc/self"), "unix:uid"));
        // data_plane "tun" with an empty tun2socks path hands the device to the core over the
        // lease named here.
        MihomoVpnService svc = start(startIntent("").putExtra("data_plane", "tun").putExtra("tun_lease", lease).putExtra("core_pid", corePid)).get();
        await(() -> last("com.norretix.quotahub.vpn.STARTED") != null);
        assertEquals(lease, MihomoVpnService.activeState.tunLease);
        return svc;
    }

    @Test
    public void startWithTunDataPlaneHandsTheDeviceToTheCore() throws Exception {
        Process[] core = new Process[1];
        try {
            startTunPlane(core);
            assertEquals("tun", MihomoVpnService.activeState.dataPlane);
        } finally {
            core[0].destroyForcibly();
        }
    }

    @Test
    public void lanChangeRebuildsTheTunDeviceForTheCore() throws Exception {
        Process[] core = new Process[1];
        try {
            MihomoVpnService svc = startTunPlane(core);
            // The first descriptor is kept to prove that the rebuild produced a new one.
            Object firstDevice = svc.tunPfd;
            // Dart rotated the controller secret (updateVpnState) before the LAN changed.
            VpnControl.updateActiveState(19090, "rotated", "ab", 7891, MihomoVpnService.activeState.corePid, null);
            // Broadcasts are cleared, so the await below sees only the STARTED sent by the
            // rebuild.
            broadcasts.clear();
            // A Wi-Fi network with 192.168.7.0/24 appears: its prefix leaves the tunnel's routes.
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            Network wifi = ShadowNetwork.newInstance(21);
            LinkProperties properties = new LinkProperties();
            properties.addLinkAddress(new LinkAddress("192.168.7.23/24"));
            // Every callback registered with the shadow receives the change.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onLinkPropertiesChanged(wifi, properties);
            }
            await(() -> last("com.norretix.quotahub.vpn.STARTED") != null);
            assertNotSame(firstDevice, svc.tunPfd);
            assertEquals("rotated", MihomoVpnService.activeState.secret);
            assertEquals(List.of(new VpnIpv4Prefix(0xC0A80700L, 24), Ipv4Prefixes.MULTICAST_PREFIX), svc.networkMonitor.snapshot.value);
        } finally {
            core[0].destroyForcibly();
        }
    }

    @Test
    public void stopTearsDownAndBroadcastsStopped() throws Exception {
        ServiceController<MihomoVpnService> controller = start(startIntent(tun2socks()));
        await(() -> MihomoVpnService.activeState != null);
        // A second startCommand on the same controller delivers STOP to the running instance.
        controller.withIntent(new Intent(app, MihomoVpnService.class).setAction("com.norretix.quotahub.vpn.STOP")).startCommand(0, 2);
        MihomoVpnService svc = controller.get();
        // The asserts run right after STOP with no await, so state, descriptor and child pid must
        // all be cleared by the time the command returns.
        assertNull(MihomoVpnService.activeState);
        assertNull(svc.tunPfd);
        assertEquals(-1, svc.tun2SocksProcess.pid);
        assertNotNull(last("com.norretix.quotahub.vpn.STOPPED"));
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    @Test
    public void setSpeedStartsAndStopsTrafficMonitor() throws Exception {
        ServiceController<MihomoVpnService> controller = start(startIntent(tun2socks()));
        await(() -> MihomoVpnService.activeState != null);
        Intent speed = new Intent(app, MihomoVpnService.class).setAction("com.norretix.quotahub.vpn.SET_SPEED");
        // The same intent is reused, and putExtra overwrites the flag before each command.
        controller.withIntent(speed.putExtra("notification_speed", true)).startCommand(0, 2);
        MihomoVpnService svc = controller.get();
        assertTrue(svc.trafficMonitor.running);
        assertNotNull(svc.trafficMonitor.thread);
        // Turning speed off must clear the thread reference as well as the running flag.
        controller.withIntent(speed.putExtra("notification_speed", false)).startCommand(0, 3);
        assertFalse(svc.trafficMonitor.running);
        assertNull(svc.trafficMonitor.thread);
    }

    @Test
    public void trafficOfTheCoreShowsInTheConnectedNotification() throws Exception {
        Process core = new ProcessBuilder(System.getProperty("native.dir") + "/mihomo", "-controller", "0", "-secret", "s3cret").start();
        MihomoVpnService svc = null;
        try {
            String line = new BufferedReader(new InputStreamReader(core.getInputStream())).readLine();
            // replaceAll with a whole-line pattern keeps only the captured group; for example,
            // "controller=40123" yields 40123.
            int port = Integer.parseInt(line.replaceAll(".*controller=(\\d+) .*", "$1"));
            String fingerprint = line.replaceAll(".*fingerprint=(\\w+).*", "$1");
            svc = start(startIntent(tun2socks()).putExtra("external_controller_port", port)
                    .putExtra("controller_cert_fingerprint", fingerprint).putExtra("notification_speed", true)).get();
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            // The core's /traffic lines reach the ongoing notification as up/down rates.
            await(() -> {
                Notification shown = shadowOf(manager).getNotification(MihomoVpnService.NOTIFICATION_ID);
                // The rate text must end the notification text after a " · " separator, with other
                // text before it.
                return shown != null && String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith(" · ↑ 0 B/s  ↓ 0 B/s");
            });
        } finally {
            // The monitor is stopped before the core is destroyed, even if the await failed.
            if (svc != null) svc.stopTrafficMonitor(null);
            core.destroy();
        }
    }

    @Test
    public void stopDuringBackgroundDisconnectHoldsForegroundUntilDartFinishes() throws Exception {
        ServiceController<MihomoVpnService> controller = start(startIntent(tun2socks()));
        await(() -> MihomoVpnService.activeState != null);
        // Queues a background disconnect, whose service intent is then fed to the same controller.
        VpnControl.startBackgroundCommand(app, "disconnect");
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        controller.withIntent(new Intent(app, MihomoVpnService.class).setAction("com.norretix.quotahub.vpn.STOP")).startCommand(0, 3);
        MihomoVpnService svc = controller.get();
        assertNull(MihomoVpnService.activeState);
        // STOP cleared the session, but the foreground hold stays while the disconnect is still in
        // flight.
        assertTrue(VpnControl.isStopForegroundHeld());
        assertFalse(shadowOf(svc).isStoppedBySelf());
        // Dart finishing the disconnect is what releases the hold and lets the service stop
        // itself.
        VpnControl.postActionAsync("disconnect");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MihomoVpnService.isBackgroundCommandInFlight);
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    @Test
    public void stopForegroundHoldOfANewOwnerExpiresOnItsOwnDeadline() {
        MihomoVpnService svc = Robolectric.buildService(MihomoVpnService.class).create().get();
        // An array is used so the supplier sees the owner that the test swaps in later.
        Owner[] owner = {new Owner(1L, 1)};
        List<Object> expired = new ArrayList<>();
        // Delayed tasks go to the service's main handler, so looper time drives the lease timers.
        LeaseController hold = new LeaseController(new Object(), () -> owner[0], () -> true,
                (task, delay) -> svc.mainHandler.postDelayed((Runnable) task, (Long) delay), new ServiceCallback(svc, 1),
                o -> { expired.add(o); return kotlin.Unit.INSTANCE; });
        hold.acquireLease();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        owner[0] = new Owner(1L, 2);
        hold.acquireLease();
        // The first lease's timer (5 s) passes; the second lease ends 5 s after it was taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Trace: lease one at 0 s, lease two at 3 s, looper at 9 s. Only the second owner expires,
        // at 8 s; the first timer at 5 s records nothing.
        assertEquals(List.of(owner[0]), expired);
    }

    @Test
    public void backgroundConnectReachesEngineAndTimesOut() {
        VpnControl.startBackgroundCommand(app, "connect");
        Intent intent = shadowOf(app).getNextStartedService();
        MihomoVpnService svc = start(intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // nativeCommands records each command that reached the background engine.
        assertTrue(BackgroundEngine.nativeCommands.contains("connect"));
        assertTrue(MihomoVpnService.isBackgroundCommandInFlight);
        // Dart never answers: the watchdog fires after VpnUtils.timeoutFor("connect").
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(MihomoVpnService.isBackgroundCommandInFlight);
        // The timeout error is stored in the tile state, which readState loads back.
        assertEquals("连接等待超时，请检查网络后重试", VpnTileService.Companion.readState(app).error);
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    @Test
    public void establishFailureReportsErrorAndRecoveryExpires() {
        TunDevice.consent = false;
        MihomoVpnService svc = start(startIntent(tun2socks())).get();
        // runWithScissors blocks until the empty task runs on the background handler, up to 5 s,
        // so everything queued there before it has already run.
        svc.backgroundCommandHandler.runWithScissors(() -> { }, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent error = last("com.norretix.quotahub.vpn.ERROR");
        String token = error.getStringExtra("recoveryToken");
        assertNotNull(token);
        // The token carried by the ERROR broadcast must be the current recovery owner.
        assertTrue(VpnControl.matchesRecoveryOwner(token));
        // After a failed establish, the service stays in the foreground while recovery is still
        // possible.
        assertFalse(shadowOf(svc).isForegroundStopped());
        // The recovery token lives 300 s, then Dart hears it expired; 10 s later the service ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        Intent expired = last("com.norretix.quotahub.vpn.ERROR");
        assertTrue(expired.getBooleanExtra("recoveryExpired", false));
        assertEquals(token, expired.getStringExtra("recoveryToken"));
        // 11 s covers the 10 s that the service waits after expiry before it stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    @Test
    public void tun2socksExitingEarlyFailsTheStart() throws Exception {
        // /bin/false exits at once, inside the launcher's early-exit window.
        MihomoVpnService svc = start(startIntent("/bin/false")).get();
        // All three conditions must hold together: the error was sent, no session was published,
        // and the descriptor was released.
        await(() -> last("com.norretix.quotahub.vpn.ERROR") != null && MihomoVpnService.activeState == null && svc.tunPfd == null);
        assertTrue(last("com.norretix.quotahub.vpn.ERROR").getStringExtra("msg").contains("已退出"));
        assertNull(last("com.norretix.quotahub.vpn.STARTED"));
    }
}
