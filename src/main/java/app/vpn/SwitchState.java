/*
 * Lists three switch states, ON, OFF and UNKNOWN, and builds their EnumEntries list once when the
 * class is initialized.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SwitchState {
    ON,
    OFF,
    UNKNOWN;

    private static final EnumEntries ENTRIES;
    private static final SwitchState[] $values() {
        return new SwitchState[]{ON, OFF, UNKNOWN};
    }

    static {
        SwitchState[] constants = $values();
        ENTRIES = EnumEntriesKt.enumEntries(constants);
    }
}
