package app.vpn;

import app.proxy.EntriesFactory;

import enums.EnumEntries;

/**
 * ENTRIES is built once from values(), so declaration order sets its order.
 */
public enum ControlAction {
    PROBE,
    HANDOFF,
    CANCEL,
    TEARDOWN,
    STOP,
    RETURN;

    private static final EnumEntries<ControlAction> ENTRIES = EntriesFactory.create(values());
}
