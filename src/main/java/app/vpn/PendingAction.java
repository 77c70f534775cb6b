package app.vpn;

import app.proxy.EnumSupport;
import enums.EnumEntries;

public enum PendingAction {
    NO_PENDING,
    KEEP_PENDING,
    DROP,
    SHOW_CONNECTED,
    SHOW_FAILED;

    /**
     * Entry list built once from values(), in declaration order.
     */
    private static final EnumEntries ENTRIES = EnumSupport.enumEntries(values());
}
