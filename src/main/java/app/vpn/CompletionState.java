/*
 * Six outcome classes that VpnErrorCode.getCompletionState assigns to its codes; ENTRIES caches
 * the constants.
 */
package app.vpn;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CompletionState {
    SUCCESS,
    SUPERSEDED,
    CANCELLED,
    TEMPORARY,
    INTENT_ENDED,
    USER_ACTION;

    private static final EnumEntries<CompletionState> ENTRIES = EnumEntriesKt.enumEntries(values());
}
