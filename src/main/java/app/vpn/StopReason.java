/*
 * Seven stop reasons in declaration order; $ENTRIES caches Kotlin's entries list built from
 * values().
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StopReason {
    REVOKED,
    NOT_OWNED,
    PAUSED,
    NEEDS_USER,
    PERMISSION_CANCELLED,
    OLD_ANDROID,
    STOP_UNDER_LOCKDOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
