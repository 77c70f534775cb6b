package app.vpn;

/**
 * Repair of a tile state left behind by a stopped process or an overdue transition.
 */
public enum StaleStateAction {
    NONE,
    TO_CONNECTED,
    TO_DISCONNECTED,
    TO_ERROR_RETRY
}
