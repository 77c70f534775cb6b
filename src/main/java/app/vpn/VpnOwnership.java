package app.vpn;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Four ownership constants with no fields, cached by ENTRIES.
 */
public enum VpnOwnership {
    DART_NORMAL,
    TRANSFERRING,
    KOTLIN_ALWAYS_ON,
    NONE;

    private static final EnumEntries<VpnOwnership> ENTRIES = EnumEntriesKt.enumEntries(values());
}
