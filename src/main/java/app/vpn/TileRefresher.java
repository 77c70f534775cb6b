/*
 * Refreshes the quick-settings tile that is currently listening, if its weak reference still
 * resolves. The task runs directly on the main thread and is posted to the tile's handler from any
 * other thread.
 */
package app.vpn;

import android.os.Looper;

import com.norretix.quotahub.VpnNodeTileService;

import java.lang.ref.Reference;

public final class TileRefresher {
    public static void refreshTile() {
        Reference tileRef = VpnNodeTileService.listeningInstance;
        if (tileRef != null) {
            VpnNodeTileService tile = (VpnNodeTileService) tileRef.get();
            if (tile != null) {
                TileRefreshTask task = new TileRefreshTask(tile, 2);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    task.run();
                } else {
                    VpnNodeTileService.visibleTileHandler.post(task);
                }
            }
        }
    }
}
