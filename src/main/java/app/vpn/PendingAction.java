/*
 * Lists five outcomes for a pending item: none pending, kept pending, dropped, shown as connected,
 * or shown as failed.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PendingAction {
    NO_PENDING,
    KEEP_PENDING,
    DROP,
    SHOW_CONNECTED,
    SHOW_FAILED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
