package app.vpn;

import app.enums.EnumEntryList;
import app.proxy.EnumEntryLists;

public enum StoreLoadState {
    NOT_LOADED,
    OK,
    CORRUPT,
    UNKNOWN_SCHEMA,
    QUARANTINE_PENDING;

    /**
     * Entries follow declaration order, so reordering constants changes their ordinals.
     */
    private static final EnumEntryList $ENTRIES = EnumEntryLists.of(values());
}
