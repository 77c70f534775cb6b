package app.vpn;

import android.content.Context;

/**
 * What DispatchTask's progress re-run calls to refresh the service's connection-progress
 * notification.
 */
public abstract class VpnServiceLauncher {
    public static void refresh(Context context) {
        VpnControl.flushBackgroundCommands(context);
    }
}
