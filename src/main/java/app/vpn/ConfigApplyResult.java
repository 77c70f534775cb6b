/*
 * Four outcomes of applying a configuration, with no behaviour attached to them.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConfigApplyResult {
    APPLIED,
    CAS_FAILED,
    EPOCH_STALE,
    IGNORED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
