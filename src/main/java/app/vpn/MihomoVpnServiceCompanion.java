package app.vpn;

import com.norretix.quotahub.MihomoVpnService;

/**
 * The service companion's helpers under the name the background engine calls them by; each is
 * the VpnControl member of that job.
 */
public final class MihomoVpnServiceCompanion {
    /** A held stop-foreground lease keeps the engine from being torn down. */
    public static boolean isForegroundRunning() {
        return VpnControl.isStopForegroundHeld();
    }

    public static void publishAction(String action) {
        VpnControl.postAction(action);
    }

    public static void disconnectVpn(MihomoVpnService service) {
        VpnControl.markDisconnected(service);
    }
}
