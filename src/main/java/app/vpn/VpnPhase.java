package app.vpn;

/**
 * Declaration order fixes ordinal(), so reordering changes any ordinal-based use.
 */
public enum VpnPhase {
    HIDDEN,
    NOT_CONNECTED,
    CONNECTING,
    RECOVERING,
    CONNECTED,
    DISCONNECTING,
    PAUSED,
    NEEDS_USER;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
