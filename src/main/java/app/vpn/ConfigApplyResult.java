package app.vpn;

/**
 * Outcomes of applying a configuration. Ordinals follow declaration order.
 */
public enum ConfigApplyResult {
    APPLIED,
    CAS_FAILED,
    EPOCH_STALE,
    IGNORED;

    private static final D3.a_2 $ENTRIES = app.proxy.L_2.a(values());
}
