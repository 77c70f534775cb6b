/*
 * Three plain constants with no fields or behaviour, cached by ENTRIES as a Kotlin EnumEntries
 * list.
 */
package app.vpn;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ArmState {
    NONE,
    ARMED,
    SUSPENDED;

    private static final EnumEntries<ArmState> ENTRIES = EnumEntriesKt.enumEntries(values());
}
