/*
 * Packs a service command with its start id into a Runnable for posting to a thread; kind 0 calls
 * handleCommand and any other kind finishCommand.
 */
package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

/** Runs one of two service command handlers on a posted thread; the kind selects which. */
public final class ServiceTask implements Runnable {

    public final int kind;
    public final MihomoVpnService service;
    public final int startId;
    public final ServiceCommand command;

    public ServiceTask(MihomoVpnService service, int startId, ServiceCommand command, int kind) {
        this.kind = kind;
        this.service = service;
        this.startId = startId;
        this.command = command;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MihomoVpnService.handleCommand(service, startId, command);
                return;
            // Every nonzero kind, negatives included, finishes the command.
            default:
                MihomoVpnService.finishCommand(service, startId, command);
                return;
        }
    }
}
