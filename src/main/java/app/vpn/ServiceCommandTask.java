/*
 * A Runnable that dispatches a command string to a MihomoVpnService according to a fixed index.
 * Index 0 arms the background command watchdog, 1 reconciles a completed background command, and
 * any other value forwards the command to BackgroundEngine.handleCommand.
 */
package app.vpn;

import android.os.Handler;

import com.norretix.quotahub.MihomoVpnService;

public final class ServiceCommandTask implements Runnable {
    public final int index;
    public final String command;
    public final MihomoVpnService service;

    public ServiceCommandTask(MihomoVpnService service, int index, String command) {
        this.index = index;
        this.service = service;
        this.command = command;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskId = this.index;
        String command = this.command;
        MihomoVpnService service = this.service;
        switch (taskId) {
            case 0:
                // Indexes 0 and 1 act only while this service is still
                // MihomoVpnService.activeInstance, so a task queued for a replaced instance does
                // nothing.
                if (MihomoVpnService.activeInstance == service) {
                    service.armBackgroundCommandWatchdog(command);
                }
                return;
            case 1:
                if (MihomoVpnService.activeInstance == service) {
                    service.reconcileCompletedBackgroundCommand(command);
                }
                return;
            default:
                // The default branch has no activeInstance check and forwards unconditionally.
                Handler handler = BackgroundEngine.mainHandler;
                BackgroundEngine.handleCommand(service, command);
                return;
        }
    }
}
