/*
 * Lists six retry states in a fixed declaration order; the static block builds ENTRIES from
 * $values(), which returns the constants in that same order, one entry each.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RetryState {
    BACKOFF,
    WAIT_NETWORK,
    NEEDS_USER,
    IDLE,
    STANDBY,
    SUSPENDED;

    private static final EnumEntries ENTRIES;
    private static final RetryState[] $values() {
        return new RetryState[]{BACKOFF, WAIT_NETWORK, NEEDS_USER, IDLE, STANDBY, SUSPENDED};
    }

    static {
        RetryState[] constants = $values();
        // ENTRIES follows declaration order, so reordering the constants changes it.
        ENTRIES = EnumEntriesKt.enumEntries(constants);
    }
}
