/*
 * Runnable that passes the tile service, tag, timeout and force flag stored at construction to
 * VpnTileService.handleClickAction, so the call can be posted or delayed with those values fixed.
 */
package app.vpn;

import com.norretix.quotahub.VpnTileService;

public final class TileStartTask implements Runnable {
    public final VpnTileService tileService;
    public final String tag;
    public final long timeout;
    public final boolean force;

    public TileStartTask(VpnTileService tileService, String tag, long timeout, boolean force) {
        this.tileService = tileService;
        this.tag = tag;
        this.timeout = timeout;
        this.force = force;
    }

    @Override
    public final void run() {
        VpnTileService.handleClickAction(this.tileService, this.tag, this.timeout, this.force);
    }
}
