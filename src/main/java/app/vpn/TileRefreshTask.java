/*
 * Lets one Runnable type stand for three jobs on a given tile service. taskId 0 runs the
 * stale-state recheck, 1 runs the click action, and any other value calls refreshTileAndSchedule.
 * That last job runs only when this service is still the one held by the static listeningInstance
 * reference; otherwise the task does nothing.
 */
package app.vpn;

import com.norretix.quotahub.VpnNodeTileService;

import java.lang.ref.Reference;

public final class TileRefreshTask implements Runnable {
    public final int taskId;
    public final VpnNodeTileService service;

    public TileRefreshTask(VpnNodeTileService vpnNodeTileService, int i) {
        this.taskId = i;
        this.service = vpnNodeTileService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                VpnNodeTileService.runStaleStateRecheck(this.service);
                break;
            case 1:
                VpnNodeTileService.runClickAction(this.service);
                break;
            default:
                // A null or cleared reference yields null. The refresh therefore runs only when
                // the referenced object is this very service instance, compared by identity.
                Reference reference = VpnNodeTileService.listeningInstance;
                VpnNodeTileService vpnNodeTileService = reference != null ? (VpnNodeTileService) reference.get() : null;
                VpnNodeTileService vpnNodeTileService2 = this.service;
                if (vpnNodeTileService == vpnNodeTileService2) {
                    vpnNodeTileService2.refreshTileAndSchedule();
                    break;
                }
                break;
        }
    }
}
