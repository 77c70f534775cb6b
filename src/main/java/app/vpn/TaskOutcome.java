package app.vpn;

/**
 * $ENTRIES is built from values(), so it follows the declaration order.
 */
public enum TaskOutcome {
    SUCCEEDED,
    WAIT_FOR_TERMINAL_STATE,
    FAILED,
    SETTLED_BY_DART;

    private static final D3.a_2 $ENTRIES = app.proxy.L_2.a(values());
}
