package app.vpn;

/**
 * $ENTRIES is built from values(), so it follows declaration order.
 */
public enum ServiceState {
    ABSENT, STARTING, READY;
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
