package app.vpn;

/**
 * Declaration order fixes the ordinals; inserting constants shifts later ones.
 */
public enum ConnectionState {
    LOADING,
    IDLE,
    STANDBY,
    EVALUATING,
    HANDOFF_IN,
    WAIT_NETWORK,
    PRERECORD,
    ATTEMPTING,
    CANCELLING,
    CONNECTED,
    BACKOFF,
    STOPPING,
    SUSPENDED,
    NEEDS_USER,
    RETURNING;

    private static final D3.a_2 $ENTRIES = app.proxy.L_2.a(values());
}
