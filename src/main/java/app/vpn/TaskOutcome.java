/*
 * Lists the four results a task can end with. $ENTRIES holds them in declaration order.
 */
package app.vpn;

public enum TaskOutcome {
    SUCCEEDED,
    WAIT_FOR_TERMINAL_STATE,
    FAILED,
    SETTLED_BY_DART;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
