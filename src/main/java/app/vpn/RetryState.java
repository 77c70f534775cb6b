package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PhaseState {
    BACKOFF,
    WAIT_NETWORK,
    NEEDS_USER,
    IDLE,
    STANDBY,
    SUSPENDED;

    private static final EnumEntries ENTRIES;
    private static final PhaseState[] $values() {
        return new PhaseState[]{BACKOFF, WAIT_NETWORK, NEEDS_USER, IDLE, STANDBY, SUSPENDED};
    }

    static {
        PhaseState[] constants = $values();
        // ENTRIES follows declaration order, so reordering the constants changes it.
        ENTRIES = EnumEntriesKt.enumEntries(constants);
    }
}
