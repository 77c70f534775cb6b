/*
 * Six plain control-action constants, cached by ENTRIES as a Kotlin EnumEntries list.
 */
package app.vpn;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ControlAction {
    PROBE,
    HANDOFF,
    CANCEL,
    TEARDOWN,
    STOP,
    RETURN;

    private static final EnumEntries<ControlAction> ENTRIES = EnumEntriesKt.enumEntries(values());
}
