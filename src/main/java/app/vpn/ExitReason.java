/*
 * Fixed set of seven reasons a process exit can be classified under, with a cached entries list.
 */
package app.vpn;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ExitReason {
    CRASH,
    CRASH_NATIVE,
    ANR,
    LOW_MEMORY,
    SIGNALED,
    USER_REQUESTED,
    OTHER;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
