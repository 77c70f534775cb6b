package com.norretix.quotahub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.proxy.NotificationBuilder;
import app.proxy.VpnHelpers;
import kotlin.jvm.internal.Ref;
import app.vpn.AlwaysOnUtils;
import app.vpn.BackgroundEngine;
import app.vpn.ConnectJob;
import app.vpn.ConnectJobWithConfig;
import app.vpn.ConnectionPresentation;
import app.vpn.ConnectionProgress;
import app.vpn.DestroyCallback;
import app.vpn.DnsLeaseManager;
import app.vpn.LanguageSettings;
import app.vpn.LeaseController;
import app.vpn.Localizer;
import app.vpn.NetworkMonitor;
import app.vpn.Owner;
import app.vpn.PendingTokenManager;
import app.vpn.ServiceCallback;
import app.vpn.ServiceCommand;
import app.vpn.ServiceCommandTask;
import app.vpn.ServiceLifetimeGuard;
import app.vpn.ServiceStateHolder;
import app.vpn.ServiceValueSupplier;
import app.vpn.LeaseSnapshot;
import app.vpn.TaskRunnable;
import app.vpn.TrafficMonitor;
import app.vpn.TrafficMonitorExceptionHandler;
import app.vpn.TrafficPoller;
import app.vpn.Tun2SocksProcess;
import app.vpn.Tun2socksLauncher;
import app.vpn.TunLeaseManager;
import app.vpn.VpnActiveState;
import app.vpn.VpnControl;
import app.vpn.VpnControlState;
import app.vpn.VpnReadyCheck;
import app.vpn.VpnServiceTask;
import app.vpn.VpnStartTask;
import app.vpn.VpnStartupTask;
import app.vpn.VpnUtils;
import broadcast.BroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The VPN service. One instance owns the tunnel at a time (activeInstance); every start bumps
 * startGeneration, and work queued for an older generation checks it and does nothing.
 */
public final class MihomoVpnService extends VpnService {
    public static final String ACTION_START = "com.norretix.quotahub.vpn.START";
    public static final String ACTION_STOP = "com.norretix.quotahub.vpn.STOP";
    public static final String ACTION_SET_SPEED = "com.norretix.quotahub.vpn.SET_SPEED";
    public static final String ACTION_BACKGROUND_COMMAND = "com.norretix.quotahub.vpn.BACKGROUND_COMMAND";
    public static final String NOTIFICATION_CHANNEL_ID = "vpn_keepalive";
    public static final int NOTIFICATION_ID = 1;
    // Address, DNS server and MTU of the TUN device; the core's tun2socks side uses the same.
    public static final String TUN_ADDRESS = "172.19.0.1";
    public static final int TUN_PREFIX = 30;
    public static final String TUN_DNS = "172.19.0.2";
    public static final int TUN_MTU = 9000;

    public static final VpnControl Companion = VpnControl.INSTANCE;
    public static volatile MihomoVpnService activeInstance;
    public static volatile VpnActiveState activeState;
    public static final Object serviceInstanceLock = new Object();
    public static final Object activeStateLock = new Object();
    public static volatile boolean isBackgroundCommandInFlight;
    static final AtomicLong lifetimes = new AtomicLong();

    public final long lifetime = lifetimes.incrementAndGet();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler backgroundCommandHandler;
    public HandlerThread backgroundThread;
    public final Object processStateLock = new Object();
    public final Object tunPfdLock = new Object();
    public ParcelFileDescriptor tunPfd;
    public volatile int startGeneration;
    // Equal to startGeneration while no generation runs or starts.
    public volatile int stoppingGeneration;
    public volatile boolean destroyed;
    public volatile String dnsCoreSecret = "";
    public final Object tokenLock = new Object();
    public PendingTokenManager recoveryForeground;
    public LeaseController stopForegroundHold;
    public Tun2SocksProcess tun2SocksProcess;
    public TunLeaseManager leasePlane;
    public TrafficMonitor trafficMonitor;
    public NetworkMonitor networkMonitor;
    // The start request of the current generation (per-app rules, the publish step).
    public volatile ConnectJob startJob;
    public volatile boolean notificationSpeed = true;
    public volatile String speedText;
    public volatile String backgroundCommand;
    public long watchdogToken;
    public volatile long progressToken;
    public volatile boolean foreground;

    // ---- static state ----

    public static VpnActiveState currentActiveState() {
        synchronized (activeStateLock) {
            return activeState;
        }
    }

    // ---- lifecycle ----

    @Override
    public void onCreate() {
        super.onCreate();
        backgroundThread = new HandlerThread("vpn-background-command");
        backgroundThread.start();
        backgroundCommandHandler = new Handler(backgroundThread.getLooper());
        recoveryForeground = new PendingTokenManager(mainHandler, tokenLock, new ServiceValueSupplier(this, 1), new ServiceValueSupplier(this, 2), token -> { broadcastRecoveryExpired((String) token); return kotlin.Unit.INSTANCE; }, new ServiceCallback(this, 0));
        stopForegroundHold = new LeaseController(tokenLock, new ServiceValueSupplier(this, 0), new ServiceValueSupplier(this, 3), (task, delay) -> mainHandler.postDelayed((Runnable) task, (Long) delay), new ServiceCallback(this, 1), owner -> { mainHandler.post(new ServiceCommandTask(this, 1, "disconnect")); return kotlin.Unit.INSTANCE; });
        tun2SocksProcess = new Tun2SocksProcess(new ServiceStateHolder(this));
        leasePlane = new TunLeaseManager(new ServiceLifetimeGuard(this), message -> { Log.w("MihomoVpnService", String.valueOf(message)); return kotlin.Unit.INSTANCE; });
        synchronized (serviceInstanceLock) {
            activeInstance = this;
        }
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            action = SERVICE_INTERFACE;
        }
        switch (action) {
            case ACTION_START:
                startVpn(intent);
                break;
            case ACTION_STOP:
                stopVpn(true, false);
                break;
            case ACTION_SET_SPEED:
                setNotificationSpeed(intent.getBooleanExtra("notification_speed", true));
                break;
            case ACTION_BACKGROUND_COMMAND:
                String command = intent.getStringExtra("background_command");
                if (command == null) {
                    isBackgroundCommandInFlight = false;
                    break;
                }
                startBackgroundCommand(command);
                break;
            default:
                // A start by the system (always-on or the VPN settings) carries none of the
                // extras; Dart decides, so the service only shows itself and reconciles.
                goForeground("猫熊网络 启动中", "正在建立连接通道...", "connecting");
                reconcile();
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        // Another VPN took over, or the user revoked consent in the system settings.
        stopVpn(true, false);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // DestroyCallback marks the generation as stopping, under processStateLock.
        tun2SocksProcess.destroy(new DestroyCallback(this, startGeneration));
        leasePlane.shutdown();
        stopTrafficMonitor(null);
        releaseNetworkMonitor();
        replaceTun(null);
        backgroundThread.quitSafely();
        synchronized (serviceInstanceLock) {
            if (activeInstance == this) {
                activeInstance = null;
                activeState = null;
            }
        }
        super.onDestroy();
    }

    /** True while this instance is the live one and not destroyed. */
    public boolean ownsCurrentServiceLifetime() {
        return activeInstance == this && !destroyed;
    }

    // ---- start ----

    public void startVpn(Intent intent) {
        goForeground("猫熊网络 启动中", "正在建立连接通道...", "connecting");
        String recoveryToken = intent.getStringExtra("recoveryToken");
        String tun2socksPath = stringExtra(intent, "tun2socks_path", "");
        int socksPort = intent.getIntExtra("socks5_port", 7891);
        int controllerPort = intent.getIntExtra("external_controller_port", 19090);
        String secret = stringExtra(intent, "secret", "");
        String certFingerprint = stringExtra(intent, "controller_cert_fingerprint", "");
        int corePid = intent.getIntExtra("core_pid", -1);
        String dnsSessionSnapshot = intent.getStringExtra("dns_session_snapshot");
        boolean speed = intent.getBooleanExtra("notification_speed", true);
        boolean perAppEnable = intent.getBooleanExtra("per_app_enable", false);
        boolean whiteList = intent.getBooleanExtra("per_app_white_list_mode", false);
        ArrayList<String> packages = intent.getStringArrayListExtra("per_app_package_names");
        String dataPlane = stringExtra(intent, "data_plane", "tun2socks");
        String tunLease = intent.getStringExtra("tun_lease");
        // A start that is not the recovery the service holds ends that recovery.
        if (recoveryToken == null || !recoveryToken.equals(recoveryForeground.getToken())) {
            recoveryForeground.clearToken();
        }
        // The stop-foreground owner of the previous generation is done.
        LeaseController.retireCurrentOwner(stopForegroundHold);
        int generation;
        synchronized (serviceInstanceLock) {
            activeInstance = this;
            synchronized (activeStateLock) {
                activeState = null;
            }
            synchronized (processStateLock) {
                generation = startGeneration + 1;
                startGeneration = generation;
            }
        }
        // The previous generation's tunnel is torn down before a new one is built.
        stopDataPlane();
        notificationSpeed = speed;
        releaseNetworkMonitor();
        NetworkMonitor monitor = new NetworkMonitor(this, mainHandler, this::onNetworksChanged);
        networkMonitor = monitor;
        try {
            monitor.register();
        } catch (Exception e) {
            Log.w("MihomoVpnService", "网络监听注册失败: " + e.getMessage());
        }
        ConnectJobWithConfig publish = new ConnectJobWithConfig(this, generation, monitor, speed, controllerPort, secret, certFingerprint, socksPort, corePid, dnsSessionSnapshot, dataPlane, tunLease);
        Ref.ObjectRef holder = new Ref.ObjectRef();
        holder.element = publish;
        List<String> pkgs = perAppEnable && packages != null ? packages : new ArrayList<>();
        ConnectJob job = new ConnectJob(this, holder, generation, tun2socksPath, perAppEnable, whiteList, pkgs);
        startJob = job;
        backgroundCommandHandler.post(job::invoke);
    }

    /**
     * Builds and establishes the tunnel for one generation, then starts its data plane. Runs on
     * the background handler.
     */
    public static Object resumeStartVpn(MihomoVpnService svc, Ref.ObjectRef holder, int generation, String tun2socksPath, boolean perAppEnable, boolean whiteList, List packages) {
        ConnectJobWithConfig publish = (ConnectJobWithConfig) holder.element;
        if (generation != svc.startGeneration || svc.stoppingGeneration == generation || !svc.ownsCurrentServiceLifetime()) {
            return kotlin.Unit.INSTANCE;
        }
        ParcelFileDescriptor pfd;
        try {
            pfd = svc.establishTunnel(perAppEnable, whiteList, packages);
        } catch (Exception e) {
            Log.e("MihomoVpnService", "establish 失败: " + e.getMessage());
            svc.failVpnStart(generation, "系统 VPN 未能建立，请打开 App 查看", true);
            return kotlin.Unit.INSTANCE;
        }
        if (pfd == null) {
            svc.failVpnStart(generation, "系统 VPN 未能建立，请打开 App 查看", true);
            return kotlin.Unit.INSTANCE;
        }
        svc.replaceTun(pfd);
        // ConnectJobWithConfig's field names do not say what they carry; in the order of
        // publishTunnelStartedDeferred, excludeList is the data plane, includeList the tun lease,
        // mtu the core pid and tunPrefix the SOCKS port.
        if ("tun".equals(publish.excludeList)) {
            TunLeaseManager manager = svc.newLeasePlane(generation);
            long leaseId = generation;
            Ref.ObjectRef leaseHolder = new Ref.ObjectRef();
            manager.submit(new VpnStartTask(leaseHolder, manager, leaseId, generation),
                    new VpnStartupTask(manager, leaseId, generation, publish.includeList, publish.mtu, leaseHolder, publish));
        } else {
            Thread launcher = new Thread(new Tun2socksLauncher(pfd.getFd(), tun2socksPath, publish.tunPrefix, svc.tun2SocksProcess, generation, publish), "tun2socks-launcher");
            launcher.setDaemon(true);
            launcher.start();
        }
        return kotlin.Unit.INSTANCE;
    }

    /** A TUN device with the routes around the current LAN prefixes and the per-app rules. */
    public ParcelFileDescriptor establishTunnel(boolean perAppEnable, boolean whiteList, List packages) throws Exception {
        VpnService.Builder builder = new Builder();
        builder.setMtu(TUN_MTU);
        builder.addAddress(TUN_ADDRESS, TUN_PREFIX);
        builder.addDnsServer(TUN_DNS);
        AlwaysOnUtils.addRoutes(builder, networkMonitor.snapshot.value);
        if (perAppEnable) {
            VpnHelpers.applyAppRules(this, builder, whiteList, packages);
        }
        return builder.establish();
    }

    public void replaceTun(ParcelFileDescriptor pfd) {
        synchronized (tunPfdLock) {
            ParcelFileDescriptor old = tunPfd;
            tunPfd = pfd;
            closeQuietly(old);
        }
    }

    /**
     * The LAN prefixes changed: the routes around them are rebuilt into a new TUN device, which
     * the core takes over through the lease (data plane "tun"). tun2socks keeps the device it was
     * started with.
     */
    public void onNetworksChanged() {
        VpnActiveState state = activeState;
        ConnectJob job = startJob;
        if (state == null || job == null || !"tun".equals(state.dataPlane) || !ownsCurrentServiceLifetime()) {
            return;
        }
        int generation = startGeneration;
        // The session is published again as it stands now, not as it started: updateVpnState and
        // attachTun may have changed its ports, secret, core and lease since.
        ConnectJobWithConfig publish = new ConnectJobWithConfig(this, generation, networkMonitor, notificationSpeed, state.controllerPort, state.secret, state.certFingerprint, state.socksPort, state.corePid, state.dnsSessionSnapshot, state.dataPlane, state.tunLease);
        backgroundCommandHandler.post(() -> {
            if (generation != startGeneration || stoppingGeneration == generation) {
                return;
            }
            ParcelFileDescriptor pfd;
            try {
                pfd = establishTunnel(job.perAppEnable, job.whiteList, job.packages);
            } catch (Exception e) {
                pfd = null;
            }
            if (pfd == null) {
                handleUnexpectedTunnelExit(generation, "系统 VPN 未能建立，请打开 App 查看");
                return;
            }
            replaceTun(pfd);
            TunLeaseManager manager = leasePlane;
            manager.submit(new VpnReadyCheck(manager, generation, 0), new VpnStartTask(manager, generation, generation, publish));
        });
    }

    /**
     * The "tunnel is up" step of one generation: installs activeState, tells the listeners and
     * shows the connected notification. Arguments after the monitor: notification speed,
     * controller port, secret, certificate fingerprint, SOCKS port, core pid, DNS session
     * snapshot, data plane and tun lease.
     */
    public static Object publishTunnelStartedDeferred(MihomoVpnService svc, int generation, NetworkMonitor monitor, boolean speed, int controllerPort, String secret, String certFingerprint, int socksPort, int corePid, String dnsSessionSnapshot, String dataPlane, String tunLease) {
        synchronized (serviceInstanceLock) {
            if (!svc.ownsCurrentServiceLifetime() || generation != svc.startGeneration || svc.stoppingGeneration == generation) {
                return kotlin.Unit.INSTANCE;
            }
            synchronized (activeStateLock) {
                activeState = new VpnActiveState(controllerPort, secret, certFingerprint, socksPort, corePid, dnsSessionSnapshot, dataPlane, tunLease);
            }
            // As updateVpnState and attachTun do, the session's secret reaches the DNS bridge: the
            // lease prepared under it is kept past its prepare timeout and the core's cache flushed.
            svc.dnsCoreSecret = secret;
            DnsLeaseManager.INSTANCE.renewLease(secret);
        }
        svc.recoveryForeground.clearToken();
        svc.mainHandler.post(() -> {
            if (generation != svc.startGeneration || !svc.ownsCurrentServiceLifetime()) {
                return;
            }
            svc.updateConnectedNotification();
            svc.sendLocal(new Intent("com.norretix.quotahub.vpn.STARTED"));
            if (svc.notificationSpeed) {
                svc.startTrafficMonitor(generation);
            }
        });
        return kotlin.Unit.INSTANCE;
    }

    // ---- data plane and traffic ----

    public void startTrafficMonitor(int generation) {
        VpnActiveState state = currentActiveState();
        if (state == null || generation != startGeneration) {
            return;
        }
        stopTrafficMonitor(null);
        TrafficMonitor monitor = trafficMonitor;
        if (monitor == null) {
            monitor = new TrafficMonitor(this, (up, down) -> { onTrafficSample(up, down); return kotlin.Unit.INSTANCE; });
            trafficMonitor = monitor;
        }
        synchronized (monitor.lock) {
            int serial = monitor.generation.incrementAndGet();
            monitor.running = true;
            monitor.activeGeneration = generation;
            Thread thread = new Thread(new TrafficPoller(state.controllerPort, state.secret, state.certFingerprint, monitor, serial), "vpn-traffic-monitor");
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler(new TrafficMonitorExceptionHandler(tun2SocksProcess, generation));
            monitor.thread = thread;
            thread.start();
        }
    }

    /** Stops the traffic monitor of this generation; null stops whichever one runs. */
    public void stopTrafficMonitor(Integer generation) {
        TrafficMonitor monitor = trafficMonitor;
        if (monitor != null) {
            monitor.stopIfCurrent(generation);
        }
        if (generation == null || generation == startGeneration) {
            speedText = null;
        }
    }

    public void stopTrafficMonitor(int generation) {
        stopTrafficMonitor(Integer.valueOf(generation));
    }

    public void onTrafficSample(long up, long down) {
        speedText = "↑ " + NotificationBuilder.formatSpeed(up) + "  ↓ " + NotificationBuilder.formatSpeed(down);
        mainHandler.post(this::updateConnectedNotification);
    }

    public void setNotificationSpeed(boolean enabled) {
        notificationSpeed = enabled;
        if (enabled) {
            if (activeState != null && ownsCurrentServiceLifetime()) {
                startTrafficMonitor(startGeneration);
            }
        } else {
            stopTrafficMonitor(null);
            updateConnectedNotification();
        }
        if (activeState == null && !foreground) {
            // A speed change for no session needs no service.
            stopSelf();
        }
    }

    /** Kills the recorded tun2socks, ends the lease plane and closes the TUN device. */
    public void stopDataPlane() {
        int pid;
        int token;
        synchronized (processStateLock) {
            pid = tun2SocksProcess.pid;
            token = tun2SocksProcess.pidToken;
        }
        if (pid > 0) {
            tun2SocksProcess.killTun2socks(pid, token);
        }
        leasePlane.shutdown();
        stopTrafficMonitor(null);
        replaceTun(null);
    }

    /** A fresh lease plane for one generation of the "tun" data plane; the old one is shut. */
    public TunLeaseManager newLeasePlane(int generation) {
        TunLeaseManager manager = new TunLeaseManager(new ServiceLifetimeGuard(this), message -> { Log.w("MihomoVpnService", String.valueOf(message)); return kotlin.Unit.INSTANCE; });
        synchronized (manager.lock) {
            manager.leaseActive = true;
            manager.leaseId = generation;
        }
        TunLeaseManager old;
        synchronized (serviceInstanceLock) {
            old = leasePlane;
            leasePlane = manager;
        }
        old.shutdown();
        return manager;
    }

    public TunLeaseManager getLeasePlane() {
        return leasePlane;
    }

    public void releaseNetworkMonitor() {
        NetworkMonitor monitor = networkMonitor;
        networkMonitor = null;
        if (monitor != null) {
            monitor.release();
        }
    }

    // ---- stop and failure ----

    /**
     * Ends the session. With notify the STOPPED broadcast goes out. keepForeground leaves the
     * service in the foreground (a recovery follows).
     */
    public void stopVpn(boolean notify, boolean keepForeground) {
        int generation = startGeneration;
        stoppingGeneration = generation;
        VpnActiveState previous;
        synchronized (activeStateLock) {
            previous = activeState;
            activeState = null;
        }
        stopDataPlane();
        releaseNetworkMonitor();
        if (previous != null) {
            DnsLeaseManager.INSTANCE.releaseLeaseBySecret(previous.secret);
        }
        if (notify) {
            sendLocal(new Intent("com.norretix.quotahub.vpn.STOPPED"));
        }
        if (!keepForeground) {
            recoveryForeground.clearToken();
            if (isBackgroundCommandInFlight) {
                // Dart still has to finish the background command that stopped the tunnel: the
                // service stays in the foreground for it, at most for the hold's 5 s.
                stopForegroundHold.acquireLease();
                showNotification("猫熊网络 · 正在断开", "正在关闭系统 VPN 与代理内核，请稍候…", "connecting");
            } else {
                leaveForeground();
                stopSelf();
            }
        }
        BackgroundEngine.scheduleDestroy();
    }

    /** Tears down a generation that failed after the error was reported. */
    public void cleanupAndStopService(int generation) {
        if (generation != startGeneration) {
            return;
        }
        mainHandler.post(() -> {
            if (generation != startGeneration || !ownsCurrentServiceLifetime()) {
                return;
            }
            boolean recovering = recoveryForeground.hasToken();
            stopVpn(false, recovering);
            if (recovering) {
                showNotification("猫熊网络 · 连接失败", "正在准备恢复连接，可随时断开", "error");
            }
        });
    }

    /**
     * A start failed. The error goes out with a recovery token, which keeps the service in the
     * foreground for a while so Dart can retry from the background.
     */
    public void failVpnStart(int generation, String message, boolean recover) {
        if (generation != startGeneration || stoppingGeneration == generation) {
            return;
        }
        Log.e("MihomoVpnService", "VPN 启动失败: " + message);
        String token = recover ? recoveryForeground.currentToken() : null;
        postVpnError(message, token);
        cleanupAndStopService(generation);
    }

    /** The running tunnel ended by itself; the session is over, Dart may recover it. */
    public void handleUnexpectedTunnelExit(int generation, String reason) {
        if (generation != startGeneration || stoppingGeneration == generation) {
            return;
        }
        String token = recoveryForeground.currentToken();
        postVpnError(reason, token);
        mainHandler.post(() -> {
            if (generation != startGeneration || !ownsCurrentServiceLifetime()) {
                return;
            }
            stopVpn(false, true);
            showNotification("猫熊网络 · 连接中断", "正在准备恢复连接，可随时断开", "error");
        });
    }

    public void postVpnErrorIfCurrent(int generation, String message) {
        if (generation != startGeneration || stoppingGeneration == generation) {
            return;
        }
        postVpnError(message, recoveryForeground.currentToken());
    }

    public void postVpnError(String message, String recoveryToken) {
        Intent intent = new Intent("com.norretix.quotahub.vpn.ERROR");
        intent.putExtra("msg", message);
        intent.putExtra("recoveryToken", recoveryToken);
        sendLocal(intent);
    }

    /** Expiry of a recovery token: Dart is told, and the grace period starts. */
    public void broadcastRecoveryExpired(String token) {
        Intent intent = new Intent("com.norretix.quotahub.vpn.ERROR");
        intent.putExtra("msg", "后台恢复已结束，请手动重新连接");
        intent.putExtra("recoveryToken", token);
        intent.putExtra("recoveryExpired", true);
        sendLocal(intent);
        showNotification("猫熊网络 · 连接中断", "正在结束已过期的后台恢复", "error");
    }

    /** The grace period of an expired recovery token ran out: an idle service stops. */
    public static Object expireRecoveryForeground(MihomoVpnService svc, String token) {
        svc.recoveryForeground.clearToken();
        if (activeState == null && svc.ownsCurrentServiceLifetime()) {
            svc.cleanupIdleService();
        }
        return kotlin.Unit.INSTANCE;
    }

    public void cleanupIdleService() {
        stoppingGeneration = startGeneration;
        leaveForeground();
        stopSelf();
        BackgroundEngine.scheduleDestroy();
    }

    public static Object removeStopForegroundTask(MihomoVpnService svc, Runnable task) {
        svc.mainHandler.removeCallbacks(task);
        return kotlin.Unit.INSTANCE;
    }

    // ---- lease and token owners ----

    /** The owner of the stop-foreground hold: this lifetime and its current generation. */
    public Owner stopForegroundOwner() {
        return new Owner(lifetime, startGeneration);
    }

    public static Object currentOwner(MihomoVpnService svc) {
        return svc.stopForegroundOwner();
    }

    /** The serial of new recovery tokens: this lifetime in the high word, the generation in the low. */
    public static Object tokenSerial(MihomoVpnService svc) {
        return ((long) svc.lifetime << 32) | (svc.startGeneration & 0xffffffffL);
    }

    public static Object ownsLifetime(MihomoVpnService svc) {
        return svc.ownsCurrentServiceLifetime();
    }

    public static Object ownsForeground(MihomoVpnService svc) {
        return svc.ownsCurrentServiceLifetime() && svc.foreground;
    }

    public static Object tunLease(MihomoVpnService svc) {
        VpnActiveState state = activeState;
        return state != null ? state.tunLease : null;
    }

    public static Object corePid(MihomoVpnService svc) {
        VpnActiveState state = activeState;
        return state != null ? state.corePid : -1;
    }

    public static Object dataPlane(MihomoVpnService svc) {
        VpnActiveState state = activeState;
        return state != null ? state.dataPlane : null;
    }

    public static Object tunDescriptor(MihomoVpnService svc) {
        return svc.tunPfd;
    }

    // ---- background commands ----

    public void startBackgroundCommand(String command) {
        if (!foreground) {
            // The caller used startForegroundService with no session.
            if (command.equals("disconnect")) {
                goForeground("猫熊网络 · 正在断开", "正在关闭系统 VPN 与代理内核，请稍候…", "connecting");
            } else {
                refreshConnectionProgressNotification(true);
            }
        }
        isBackgroundCommandInFlight = true;
        backgroundCommand = command;
        mainHandler.post(new ServiceCommandTask(this, 0, command));
        mainHandler.post(new ServiceCommandTask(this, 2, command));
    }

    public void armBackgroundCommandWatchdog(String command) {
        cancelWatchdog();
        long token = ++watchdogToken;
        mainHandler.postDelayed(new TaskRunnable(token, this, command), VpnUtils.timeoutFor(command));
    }

    public void cancelWatchdog() {
        watchdogToken++;
    }

    /** The watchdog of an unanswered background command. */
    public static void onBackgroundCommandTimeoutFired(long token, MihomoVpnService svc, String command) {
        if (token != svc.watchdogToken || activeInstance != svc || !isBackgroundCommandInFlight) {
            return;
        }
        String message;
        switch (command) {
            case "connect":
                message = "连接等待超时，请检查网络后重试";
                break;
            case "switchNextNode":
                message = "节点切换超时，请重试";
                break;
            default:
                message = "断开等待超时，已强制关闭连接";
                break;
        }
        Log.w("MihomoVpnService", "后台命令超时: " + command);
        svc.onActionFailed(command, message);
        if (command.equals("disconnect")) {
            // A disconnect that Dart never finished is forced natively.
            svc.stopVpn(true, false);
            return;
        }
        if (command.equals("connect") && activeState == null) {
            svc.recoveryForeground.clearToken();
            svc.stopVpn(false, false);
        }
    }

    public void completeBackgroundCommand() {
        isBackgroundCommandInFlight = false;
        backgroundCommand = null;
    }

    public void onActionStarted(String action) {
        switch (action) {
            case "disconnect":
                showNotification("猫熊网络 · 正在断开", "正在关闭系统 VPN 与代理内核，请稍候…", "connecting");
                break;
            case "switchNextNode":
                showNotification("猫熊网络 · 正在切换节点", "正在应用下一节点，已有连接会逐步迁移…", "connected");
                break;
            default:
                refreshConnectionProgressNotification(true);
                break;
        }
    }

    public void onActionSucceeded(String action) {
        cancelWatchdog();
        completeBackgroundCommand();
        mainHandler.post(new ServiceCommandTask(this, 1, action));
    }

    public void onActionFailed(String action, String error) {
        cancelWatchdog();
        completeBackgroundCommand();
        if (action.equals("switchNextNode")) {
            VpnTileService.Companion.setNodeActionError(this, error);
        } else if (activeState == null) {
            VpnTileService.Companion.updateNodeLabel(this, "error", error);
        } else {
            VpnTileService.Companion.updateNodeLabel(this, "connected", error);
        }
        mainHandler.post(new ServiceCommandTask(this, 1, action));
    }

    /** After a finished command, an idle service with nothing to show stops. */
    public void reconcileCompletedBackgroundCommand(String command) {
        if (isBackgroundCommandInFlight) {
            return;
        }
        if (isIdle() && !recoveryForeground.hasToken()) {
            LeaseController.retireCurrentOwner(stopForegroundHold);
            cleanupIdleService();
            return;
        }
        redrawOngoingNotification();
    }

    /** No session runs and no start is under way. */
    public boolean isIdle() {
        return activeState == null && stoppingGeneration == startGeneration;
    }

    public static void reconcileConnectCommand(MihomoVpnService svc) {
        if (!svc.ownsCurrentServiceLifetime()) {
            return;
        }
        svc.reconcileCompletedBackgroundCommand("connect");
    }

    public void processBackgroundCommand() {
        String command = backgroundCommand;
        if (command != null) {
            mainHandler.post(new ServiceCommandTask(this, 2, command));
        }
    }

    /** Re-syncs the notification and asks the Dart side to reconcile. */
    public void reconcile() {
        mainHandler.post(new VpnServiceTask(this, 0));
    }

    public void applyDartControlState(String status, String error) {
        redrawOngoingNotification();
        // A service that only ran for a background command stops once Dart reports it idle.
        mainHandler.post(new ServiceCommandTask(this, 1, status));
    }

    public void applyTileStatus(Owner owner, long generation, String status, LeaseSnapshot lease, String message) {
        if (!stopForegroundHold.isCurrent(owner, generation)) {
            return;
        }
        if (status.equals("disconnected") && isIdle() && lease == null && !isBackgroundCommandInFlight) {
            cleanupIdleService();
            return;
        }
        redrawOngoingNotification();
    }

    public void showTileMessage(Context context, String message) {
        VpnTileService.Companion.updateNodeLabel(context, VpnTileService.Companion.readState(context).status, message);
        redrawOngoingNotification();
    }

    // ---- notifications ----

    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        String name = Localizer.lookup("连接保活通知", LanguageSettings.currentLanguage(this));
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
    }

    public Notification buildNotification(String title, String text, String status) {
        // Mode, node and node-switch state are the ones Dart stored for the tiles.
        VpnControlState tile = VpnTileService.Companion.readState(this);
        VpnControlState state = new VpnControlState(status, tile.mode, tile.node, tile.error, tile.nodeBusy, tile.nodeError, tile.nodeDisplay);
        return NotificationBuilder.buildNotification(this, title, text, state, contentIntent("com.norretix.quotahub.vpn.OPEN", 0), disconnectIntent(), contentIntent("com.norretix.quotahub.tile.OPEN_NODE_PICKER", 2));
    }

    public PendingIntent contentIntent(String action, int requestCode) {
        Intent intent = new Intent(this, MainActivity.class).setAction(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent disconnectIntent() {
        Intent intent = new Intent(this, MihomoVpnService.class).setAction(ACTION_BACKGROUND_COMMAND).putExtra("background_command", "disconnect");
        return PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void goForeground(String title, String text, String status) {
        Notification notification = buildNotification(title, text, status);
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, notification, 0);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        foreground = true;
    }

    public void showNotification(String title, String text, String status) {
        if (!foreground) {
            goForeground(title, text, status);
            return;
        }
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, buildNotification(title, text, status));
    }

    public void leaveForeground() {
        foreground = false;
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    public void updateConnectedNotification() {
        if (activeState == null || !foreground) {
            return;
        }
        String text = NotificationBuilder.statusText(this, VpnTileService.Companion.readState(this), notificationSpeed ? speedText : null);
        showNotification("猫熊网络 · 已连接", text, "connected");
    }

    public void refreshConnectionProgressNotification() {
        refreshConnectionProgressNotification(false);
    }

    /**
     * Shows the background connect's progress while there is no session. Runs on the main thread;
     * of several requests posted from elsewhere only the last one draws. With force the service
     * goes into the foreground for it.
     */
    public void refreshConnectionProgressNotification(boolean force) {
        long token = ++progressToken;
        Ref.ObjectRef holder = new Ref.ObjectRef();
        holder.element = force;
        TaskRunnable task = new TaskRunnable(this, token, holder);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runProgressNotificationRefresh(MihomoVpnService svc, long token, Ref.ObjectRef holder) {
        if (token != svc.progressToken || activeInstance != svc || activeState != null) {
            return;
        }
        if (!((Boolean) holder.element) && !svc.foreground) {
            return;
        }
        ConnectionPresentation presentation = ConnectionProgress.currentPresentation(svc, LanguageSettings.currentLanguage(svc));
        if (presentation != null) {
            svc.showNotification(presentation.notificationTitle, presentation.notificationText, "connecting");
        } else if (!svc.foreground) {
            // No attempt to show yet, but the service must go into the foreground now.
            svc.goForeground("猫熊网络 · 正在准备连接", "正在准备连接，请稍候", "connecting");
        }
    }

    public void redrawOngoingNotification() {
        if (!foreground) {
            return;
        }
        if (activeState != null) {
            updateConnectedNotification();
        } else if (recoveryForeground.hasToken()) {
            showNotification("猫熊网络 · 连接中断", "正在准备恢复连接，可随时断开", "error");
        } else {
            refreshConnectionProgressNotification(false);
        }
    }

    // ---- commands posted through ServiceTask ----

    public static void handleCommand(MihomoVpnService svc, int startId, ServiceCommand command) {
        svc.onStartCommand(command.intent, 0, startId);
    }

    public static void finishCommand(MihomoVpnService svc, int startId, ServiceCommand command) {
        svc.stopSelfResult(startId);
    }

    // ---- helpers ----

    public void sendLocal(Intent intent) {
        BroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    static String stringExtra(Intent intent, String name, String fallback) {
        String value = intent.getStringExtra(name);
        return value != null ? value : fallback;
    }

    static void closeQuietly(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            return;
        }
        try {
            pfd.close();
        } catch (Exception ignored) {
        }
    }
}
