package app.vpn;

import enums.EntryList;
import util.EntriesFactory;

public enum SwitchState {
    ON,
    OFF,
    UNKNOWN;

    private static final EntryList ENTRIES;
    private static final SwitchState[] $values() {
        return new SwitchState[]{ON, OFF, UNKNOWN};
    }

    static {
        // ENTRIES lists ON, OFF and UNKNOWN in declaration order.
        SwitchState[] constants = $values();
        ENTRIES = EntriesFactory.of(constants);
    }
}
