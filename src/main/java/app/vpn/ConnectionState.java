/*
 * Fifteen connection states in declaration order; $ENTRIES caches Kotlin's read-only entries list,
 * built from values() in that same order.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
