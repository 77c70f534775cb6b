/*
 * Names the kinds of timer the program can arm. $ENTRIES keeps them in declaration order.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimerKind {
    ATTEMPT_DEADLINE,
    BACKOFF_DUE,
    CONTROL_DEADLINE,
    STOP_DEADLINE,
    WRITE_WAIT,
    WRITE_RETRY,
    RECYCLE,
    STABLE30,
    STABLE120,
    WAIT_CAP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
