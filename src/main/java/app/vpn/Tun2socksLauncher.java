/*
 * Starts tun2socks for one start generation and then watches it until it exits. It forks the
 * process with the tun file descriptor, the binary path and a local SOCKS5 address. It records the
 * pid under the service's locks only if the generation is still current, and otherwise kills it at
 * once. A recorded process must survive a 600 ms check before the connect job runs; this thread
 * then blocks until the process ends and reports any exit the service did not ask for.
 */
package app.vpn;

import android.util.Log;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.NativeUtils;

public final class Tun2socksLauncher implements Runnable {
    public final int tunFd;
    public final String tun2socksPath;
    public final int socksPort;
    public final Tun2SocksProcess process;
    public final int generation;
    public final ConnectJobWithConfig startCallback;

    public Tun2socksLauncher(int tunFd, String tun2socksPath, int socksPort, Tun2SocksProcess process, int generation,
            ConnectJobWithConfig startCallback) {
        this.tunFd = tunFd;
        this.tun2socksPath = tun2socksPath;
        this.socksPort = socksPort;
        this.process = process;
        this.generation = generation;
        this.startCallback = startCallback;
    }

    @Override
    public final void run() {
        int tunFd = this.tunFd;
        String tun2socksPath = this.tun2socksPath;
        int socksPort = this.socksPort;
        Tun2SocksProcess process = this.process;
        int generation = this.generation;
        ConnectJobWithConfig connectJob = this.startCallback;
        NativeUtils utils = NativeUtils.INSTANCE;
        int pid = utils.forkExecTun2socks(
                tunFd,
                tun2socksPath,
                TextUtil.appendInt(socksPort, "socks5://127.0.0.1:"),
                "warn");
        // A pid of zero or less means the fork failed; the failure is reported only for the
        // current, non-stopping generation.
        if (pid <= 0) {
            String message = "forkExecTun2socks 失败，返回 pid=" + pid;
            Log.e("MihomoVpnService", message);
            boolean stopping = process.service.service.stoppingGeneration == generation;
            if (!stopping && generation == process.service.service.startGeneration) {
                process.service.service.failVpnStart(generation, message, true);
            }
        } else {
            boolean accepted = false;
            Object lock = MihomoVpnService.serviceInstanceLock;
            // Locks are taken serviceInstanceLock first, then processStateLock. The pid is
            // recorded only if the service still owns its lifetime and the generation is current
            // and not stopping.
            synchronized (lock) {
                if (process.service.service.ownsCurrentServiceLifetime()) {
                    Object stateLock = process.service.service.processStateLock;
                    synchronized (stateLock) {
                        if (process.service.service.stoppingGeneration != generation
                                && generation == process.service.service.startGeneration) {
                            process.pid = pid;
                            process.pidToken = generation;
                            accepted = true;
                        }
                    }
                }
            }
            // A process that was not recorded is killed and reaped here, since no field holds its
            // pid.
            if (!accepted) {
                try {
                    android.os.Process.killProcess(pid);
                } catch (Exception e) {
                    Log.w("MihomoVpnService", "fork 窗口补杀 pid=" + pid + " 失败: " + e.getMessage());
                }
                NativeUtils.INSTANCE.waitTun2socks(pid);
            } else {
                String startedMessage = "tun2socks 已 fork，pid=" + pid + "，等待 600ms 确认存活";
                Log.i("MihomoVpnService", startedMessage);
                try {
                    Thread.sleep(600L);
                } catch (InterruptedException e) {
                    throw rethrow(e);
                }
                // A result of 1 from tryReapTun2socks is taken as an exit within the 600 ms
                // window.
                int alive = utils.tryReapTun2socks(pid);
                if (alive == 1) {
                    Object stateLock = process.service.service.processStateLock;
                    synchronized (stateLock) {
                        boolean tokenMatches = VpnUtils.isCurrentAttempt(
                                process.pidToken,
                                generation,
                                process.pid);
                        // Cleared only if the record still holds this pid and generation, so a
                        // different pid recorded meanwhile stays in place.
                        if (tokenMatches && process.pid == pid) {
                            process.pid = -1;
                            process.pidToken = -1;
                        }
                    }
                    if (generation == process.service.service.startGeneration) {
                        String message = "tun2socks pid=" + pid + " 已退出（600ms 内），请查看 logcat";
                        Log.e("MihomoVpnService", message);
                        boolean stopping = process.service.service.stoppingGeneration == generation;
                        // An early exit during a stop stays silent; otherwise the error is posted
                        // and the service cleans up.
                        if (!stopping) {
                            process.service.service.postVpnErrorIfCurrent(generation, message);
                            process.service.service.cleanupAndStopService(generation);
                        }
                    }
                } else {
                    String runningMessage = "VPN 启动成功，tun2socks pid=" + pid;
                    Log.i("MihomoVpnService", runningMessage);
                    // The connect job runs only after the survival check, and waitTun2socks then
                    // blocks this thread for the rest of the process's life.
                    connectJob.invoke();
                    utils.waitTun2socks(pid);
                    Log.w("MihomoVpnService", "tun2socks pid=" + pid + " 已退出");
                    Object stateLock = process.service.service.processStateLock;
                    synchronized (stateLock) {
                        boolean tokenMatches = VpnUtils.isCurrentAttempt(
                                process.pidToken,
                                generation,
                                process.pid);
                        if (tokenMatches && process.pid == pid) {
                            process.pid = -1;
                            process.pidToken = -1;
                        }
                    }
                    // Reaching here after a requested stop is expected, so only an exit in the
                    // current, non-stopping generation is handled as unexpected.
                    if (generation == process.service.service.startGeneration) {
                        boolean stopping = process.service.service.stoppingGeneration == generation;
                        if (!stopping) {
                            Log.e("MihomoVpnService", "tun2socks 意外退出，清理并通知上层");
                            process.service.service.handleUnexpectedTunnelExit(
                                    generation,
                                    "代理隧道意外中断，请重新连接");
                        }
                    }
                }
            }
        }
    }

    // Rethrows the throwable unchanged, since run() cannot declare checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
