package app.vpn;

import app.proxy.EntriesFactory;

import enums.EnumEntries;

/**
 * ENTRIES is built once from values(), so declaration order sets its order.
 */
public enum CompletionState {
    SUCCESS,
    SUPERSEDED,
    CANCELLED,
    TEMPORARY,
    INTENT_ENDED,
    USER_ACTION;

    private static final EnumEntries<CompletionState> ENTRIES = EntriesFactory.create(values());
}
