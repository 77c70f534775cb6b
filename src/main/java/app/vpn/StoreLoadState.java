package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StoreLoadState {
    NOT_LOADED,
    OK,
    CORRUPT,
    UNKNOWN_SCHEMA,
    QUARANTINE_PENDING;

    /**
     * Entries follow declaration order, so reordering constants changes their ordinals.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
