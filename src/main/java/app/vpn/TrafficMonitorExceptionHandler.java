/*
 * Handles an uncaught exception on the traffic monitor thread of one start generation. If that
 * generation is still current and not stopping, it stops the monitor, kills and waits on the
 * tun2socks process recorded for this generation, clears the record and reports an unexpected
 * tunnel exit. Every failure inside is swallowed.
 */
package app.vpn;

import android.util.Log;

import com.norretix.quotahub.NativeUtils;

public final class TrafficMonitorExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Tun2SocksProcess service;
    public final int generation;

    public TrafficMonitorExceptionHandler(final Tun2SocksProcess service, final int generation) {
        this.service = service;
        this.generation = generation;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        final Tun2SocksProcess process = this.service;
        final int generation = this.generation;
        Log.e("MihomoVpnService", "VPN 监视线程未捕获异常: " + error.getClass().getSimpleName());
        // A stale or stopping generation is left alone, so the handler cannot tear down a newer
        // start.
        if (generation != process.service.service.startGeneration) {
            return;
        }
        if (process.service.service.stoppingGeneration == generation) {
            return;
        }

        try {
            process.service.service.stopTrafficMonitor(generation);

            int pid;
            synchronized (process.service.service.processStateLock) {
                // The pid is taken only if its token matches this generation; otherwise -1 skips
                // the kill.
                if (VpnUtils.isCurrentAttempt(process.pidToken, generation, process.pid)) {
                    pid = process.pid;
                } else {
                    pid = -1;
                }
            }

            if (pid > 0) {
                try {
                    android.os.Process.killProcess(pid);
                } catch (Exception ignored) {
                }

                try {
                    NativeUtils.INSTANCE.waitTun2socks(pid);
                } catch (Exception ignored) {
                }

                // Rechecked after the blocking wait, since another thread may have replaced the
                // pid in the meantime.
                synchronized (process.service.service.processStateLock) {
                    boolean tokenMatches = VpnUtils.isCurrentAttempt(
                            process.pidToken,
                            generation,
                            process.pid
                    );
                    if (tokenMatches && process.pid == pid) {
                        process.pid = -1;
                        process.pidToken = -1;
                    }
                }
            }

            process.service.service.handleUnexpectedTunnelExit(
                    generation,
                    "连接运行异常中断，请重新连接"
            );
        } catch (Exception ignored) {
        }
    }
}
