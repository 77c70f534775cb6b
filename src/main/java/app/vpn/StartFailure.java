/*
 * Reasons a start can fail; each has a LastStopReason constant of the same name.
 */
package app.vpn;

public enum StartFailure {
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
    STORAGE_UNAVAILABLE
}
