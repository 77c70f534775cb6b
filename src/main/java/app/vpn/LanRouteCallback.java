package app.vpn;

import android.net.Network;
import android.util.Log;

import java.util.ArrayList;

/**
 * kind selects the behaviour. Kind 0 posts the job to the monitor's handler. Any other kind
 * collects link properties for the given Network.
 */
public final class LanRouteCallback implements K3.l_2 {
    public final NetworkMonitor this$0;
    public final int kind;

    public LanRouteCallback(NetworkMonitor networkMonitor, int kind) {
        this.kind = kind;
        this.this$0 = networkMonitor;
    }

    @Override
    public final Object d(Object obj) {
        switch (this.kind) {
            case 0:
                K3.a_2 job = (K3.a_2) obj;
                this.this$0.handler.post(new DelayedCall(job, 3));
                return w3.m_2.a;
            default:
                ArrayList arrayList = null;
                Network network = (Network) obj;
                NetworkMonitor networkMonitor = this.this$0;
                try {
                    arrayList = networkMonitor.collectLinkProperties(network);
                    return arrayList;
                } catch (Exception e) {
                    String simpleName = e.getClass().getSimpleName();
                    Log.w("VpnLanRoutes", "LAN availability snapshot failed: " + simpleName);
                    return arrayList;
                }
        }
    }
}
