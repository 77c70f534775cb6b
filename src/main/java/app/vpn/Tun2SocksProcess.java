/*
 * Keeps the pid of a helper process, plus a token marking which attempt recorded it, and kills
 * that process on request or at teardown. Both fields are cleared to -1 under the service's
 * processStateLock, the same lock in which destroy runs its callback. killTun2socks kills first
 * and clears the record afterwards only if it still matches the caller, so a pid recorded
 * meanwhile by a newer attempt survives.
 */
package app.vpn;

import android.util.Log;

/**
 * 隧道进程清理（Tun2Socks）：负责按 pid 杀死隧道进程、停止服务时的强制清理。
 */
public final class Tun2SocksProcess {
    public final ServiceStateHolder service;
    /**
     * -1 means no process is recorded; volatile lets threads read it without taking the lock.
     */
    public volatile int pid;
    /**
     * Token of the attempt that recorded pid, -1 when none.
     */
    public volatile int pidToken;

    public Tun2SocksProcess(ServiceStateHolder service) {
        this.service = service;
        pid = -1;
        pidToken = -1;
    }

    /**
     * 按 pid 杀死进程；若记录的 pid 与 token 仍与本次调用一致，则清空记录。
     */
    public final void killTun2socks(int pidToKill, int expectedPidToken) {
        // A non-positive pid is ignored entirely: nothing is killed and the record is untouched.
        if (pidToKill <= 0) return;
        try {
            android.os.Process.killProcess(pidToKill);
            Log.i("MihomoVpnService", "已 kill tun2socks pid=" + pidToKill);
        } catch (Exception e) {
            Log.w("MihomoVpnService", "kill pid=" + pidToKill + " 失败: " + e.getMessage());
        }
        synchronized (service.service.processStateLock) {
            // The record is cleared only when isCurrentAttempt accepts the tokens and the recorded
            // pid is the one just killed.
            if (VpnUtils.isCurrentAttempt(pidToken, expectedPidToken, pid)
                    && pid == pidToKill) {
                pid = -1;
                pidToken = -1;
            }
        }
    }

    /**
     * 在锁内执行回调并清空 pid 记录，之后杀死先前记录的隧道进程。供 onDestroy 调用。
     */
    public final void destroy(DestroyCallback callback) {
        int pidSnapshot;
        synchronized (service.service.processStateLock) {
            // The callback runs first, inside the lock, and the pid is captured after it, so
            // changes it makes are seen.
            callback.run();
            pidSnapshot = this.pid;
            this.pid = -1;
            pidToken = -1;
        }
        // The kill happens outside the lock, so the lock isn't held during it; a missing pid means
        // nothing to kill.
        if (pidSnapshot <= 0) return;
        try {
            android.os.Process.killProcess(pidSnapshot);
            Log.i("MihomoVpnService", "onDestroy 已 kill tun2socks pid=" + pidSnapshot);
        } catch (Exception e) {
            Log.w("MihomoVpnService", "onDestroy kill tun2socks 失败: " + e.getClass().getSimpleName());
        }
    }
}
