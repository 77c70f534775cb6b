package app.vpn;

import app.proxy.L_2;

/**
 * Each constant carries a fixed wire string that does not depend on the constant's name.
 */
public enum ReconnectMode {
    MANUAL("manual"),
    AUTO_RECONNECT("autoReconnect");

    private static final D3.a_2 entries = L_2.a(values());
    private final String wireValue;

    private ReconnectMode(String str) {
        this.wireValue = str;
    }

    public static D3.a_2 getEntries() {
        return entries;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
