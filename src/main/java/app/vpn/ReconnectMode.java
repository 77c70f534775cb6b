/*
 * Two reconnect modes, each holding a fixed string that getWireValue returns; getEntries lists the
 * constants in declaration order as Kotlin EnumEntries.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReconnectMode {
    MANUAL("manual"),
    AUTO_RECONNECT("autoReconnect");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String wireValue;

    private ReconnectMode(String str) {
        this.wireValue = str;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
