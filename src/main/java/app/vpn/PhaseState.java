package app.vpn;

import enums.EntryList;
import util.EntriesFactory;

public enum PhaseState {
    BACKOFF,
    WAIT_NETWORK,
    NEEDS_USER,
    IDLE,
    STANDBY,
    SUSPENDED;

    private static final EntryList ENTRIES;
    private static final PhaseState[] $values() {
        return new PhaseState[]{BACKOFF, WAIT_NETWORK, NEEDS_USER, IDLE, STANDBY, SUSPENDED};
    }

    static {
        PhaseState[] constants = $values();
        // ENTRIES follows declaration order, so reordering the constants changes it.
        ENTRIES = EntriesFactory.of(constants);
    }
}
