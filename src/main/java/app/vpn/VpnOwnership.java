package app.vpn;

import app.proxy.EntriesFactory;

import enums.EnumEntries;

/**
 * ENTRIES is built once from values(), so declaration order sets its order.
 */
public enum VpnOwnership {
    DART_NORMAL,
    TRANSFERRING,
    KOTLIN_ALWAYS_ON,
    NONE;

    private static final EnumEntries<VpnOwnership> ENTRIES = EntriesFactory.create(values());
}
