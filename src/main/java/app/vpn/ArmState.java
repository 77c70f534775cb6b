package app.vpn;

import app.proxy.EntriesFactory;

import enums.EnumEntries;

/**
 * ENTRIES is built once from values(), so declaration order sets its order.
 */
public enum ArmState {
    NONE,
    ARMED,
    SUSPENDED;

    private static final EnumEntries<ArmState> ENTRIES = EntriesFactory.create(values());
}
