/*
 * One Function1 class serving two roles chosen by kind. Kind 0 posts a Function0 job to the owning
 * NetworkMonitor's handler, wrapped in DelayedCall, and returns Unit. Any other kind reads a
 * Network's link properties through the monitor.
 */
package app.vpn;

import android.net.Network;
import android.util.Log;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LanRouteCallback implements Function1 {
    public final NetworkMonitor this$0;
    public final int kind;

    public LanRouteCallback(NetworkMonitor networkMonitor, int kind) {
        this.kind = kind;
        this.this$0 = networkMonitor;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Function0 job = (Function0) obj;
                this.this$0.handler.post(new DelayedCall(job, 3));
                return kotlin.Unit.INSTANCE;
            default:
                List arrayList = null;
                Network network = (Network) obj;
                NetworkMonitor networkMonitor = this.this$0;
                // Any exception yields null after logging only the exception's class name, so
                // callers get a null list on failure.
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
