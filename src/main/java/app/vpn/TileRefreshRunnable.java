/*
 * Runnable whose kind decides how a VpnTileService is refreshed. Kind 0 always refreshes the given
 * tile, and other kinds refresh only when that instance is still the current listening tile.
 */
package app.vpn;

import com.norretix.quotahub.VpnTileService;

import java.lang.ref.Reference;

public final class TileRefreshRunnable implements Runnable {
    public final int kind;

    public final VpnTileService service;

    public TileRefreshRunnable(VpnTileService vpnTileService, int i) {
        this.kind = i;
        this.service = vpnTileService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.service.refreshTileAndSchedule();
                return;
            default: {
                // A cleared or absent reference yields null, which never equals the service, so
                // nothing is refreshed.
                Reference reference = VpnTileService.listeningInstance;
                VpnTileService listening = reference != null ? (VpnTileService) reference.get() : null;
                VpnTileService service = this.service;
                // Only the tile that is still listening refreshes itself
                if (listening == service) {
                    service.refreshTileAndSchedule();
                }
                return;
            }
        }
    }
}
