package camera.focus;

import android.content.Context;
import android.widget.Toast;

import com.norretix.quotahub.VpnTileService;

/**
 * Shows the toast after a tile connect, on the main thread, only while the feedback epoch, the
 * saved revision and the status are still the ones it was built for.
 */
public final class ConnectFeedbackRunnable implements Runnable {
    public final Context context;
    public final long epoch;
    public final long revision;
    public final String status;
    public final String text;

    public ConnectFeedbackRunnable(Context context, long epoch, long revision, String status, String text) {
        this.context = context;
        this.epoch = epoch;
        this.revision = revision;
        this.status = status;
        this.text = text;
    }

    @Override
    public final void run() {
        // Same lock as handleClickAction and showConnectFeedback, which write the epoch.
        synchronized (VpnTileService.Companion) {
            if (VpnTileService.pendingTileConnectFeedbackEpoch != this.epoch
                    || VpnTileService.Companion.getStatePrefs(this.context).getLong("revision", 0L) != this.revision
                    || !VpnTileService.Companion.readState(this.context).status.equals(this.status)) {
                return;
            }
            VpnTileService.pendingTileConnectFeedbackAtMs = 0L;
        }
        Toast.makeText(this.context, this.text, Toast.LENGTH_SHORT).show();
    }
}
