package app.vpn;

/**
 * Declaration order fixes the ordinals; inserting constants shifts later ones.
 */
public enum StopReason {
    REVOKED,
    NOT_OWNED,
    PAUSED,
    NEEDS_USER,
    PERMISSION_CANCELLED,
    OLD_ANDROID,
    STOP_UNDER_LOCKDOWN;

    private static final D3.a_2 $ENTRIES = app.proxy.L_2.a(values());
}
