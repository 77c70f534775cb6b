package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Steps of a connection attempt as Dart reports them; the rank only grows within one attempt.
 */
public enum ConnectionPhase {
    PREPARE("prepare", 1),
    CORE("core", 2),
    VPN("vpn", 3);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String wireValue;
    private final int rank;

    private ConnectionPhase(String wireValue, int rank) {
        this.wireValue = wireValue;
        this.rank = rank;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getWireValue() {
        return this.wireValue;
    }

    public final int getRank() {
        return this.rank;
    }
}
