/*
 * Plain holder for a session: an enabled flag, an owner, start and stop callbacks, a two-argument
 * scope function, an insertion-ordered entries map and a mutable started flag.
 */
package app.vpn;

import java.util.LinkedHashMap;

public final class ServiceSession {
    public final boolean enabled;
    public final LinkedHashMap entries = new LinkedHashMap();
    public final Object owner;
    public final LanRouteCallback onStart;
    public final LanRouteCallback onStop;
    public final kotlin.jvm.functions.Function2 scope;
    public boolean started;

    public ServiceSession(boolean enabled, Object owner, LanRouteCallback onStart, LanRouteCallback onStop, kotlin.jvm.functions.Function2 scope) {
        this.enabled = enabled;
        this.owner = owner;
        this.onStart = onStart;
        this.onStop = onStop;
        this.scope = scope;
    }
}
