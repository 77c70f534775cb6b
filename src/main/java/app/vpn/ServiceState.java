package app.vpn;

/**
 * $ENTRIES is built from values(), so it follows declaration order.
 */
public enum ServiceState {
    ABSENT, STARTING, READY;
    private static final app.enums.EntryList $ENTRIES = app.proxy.EntriesFactory.of(values());
}
