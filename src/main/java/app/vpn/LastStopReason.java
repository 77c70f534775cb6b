/*
 * Reasons for the last stop: after NONE come the eleven StartFailure causes by the same names,
 * then six further stop causes.
 */
package app.vpn;

public enum LastStopReason {
    NONE,
    NO_QUALIFICATION,
    NO_CONFIG,
    CONFIG_INVALID,
    CONFIG_CORRUPT,
    PER_APP_EMPTY,
    BIND_REJECTED,
    ATTEMPTS_EXHAUSTED,
    CRASH_LOOP,
    EXECUTOR_UNRESPONSIVE,
    JOURNAL_UNREADABLE,
    STORAGE_UNAVAILABLE,
    REVOKED,
    VPN_NOT_OWNED,
    ALWAYS_ON_OFF,
    PAUSED_BY_USER,
    PAUSE_EXPIRED_REBOOT,
    PAUSE_EXPIRED_UPGRADE;
}
