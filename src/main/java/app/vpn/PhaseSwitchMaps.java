/*
 * Static lookup tables that translate the ordinals of ConnectionState, SwitchState and
 * StartFailure into consecutive case numbers starting at 1. Switch statements over these types can
 * then branch on a small, dense int. Each array is filled once, in the static initializer.
 */
package app.vpn;

public abstract class PhaseSwitchMaps {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Sizing from values() gives one slot per constant, so any ordinal is a valid index. A
        // constant left unlisted keeps 0, which matches none of the numbers 1 to 15.
        int[] values = new int[ConnectionState.values().length];
        values[ConnectionState.IDLE.ordinal()] = 1;
        values[ConnectionState.HANDOFF_IN.ordinal()] = 2;
        values[ConnectionState.RETURNING.ordinal()] = 3;
        values[ConnectionState.EVALUATING.ordinal()] = 4;
        values[ConnectionState.WAIT_NETWORK.ordinal()] = 5;
        values[ConnectionState.PRERECORD.ordinal()] = 6;
        values[ConnectionState.ATTEMPTING.ordinal()] = 7;
        values[ConnectionState.CANCELLING.ordinal()] = 8;
        values[ConnectionState.CONNECTED.ordinal()] = 9;
        values[ConnectionState.BACKOFF.ordinal()] = 10;
        values[ConnectionState.LOADING.ordinal()] = 11;
        values[ConnectionState.STANDBY.ordinal()] = 12;
        values[ConnectionState.STOPPING.ordinal()] = 13;
        values[ConnectionState.SUSPENDED.ordinal()] = 14;
        values[ConnectionState.NEEDS_USER.ordinal()] = 15;
        $EnumSwitchMapping$0 = values;
        // Same scheme for SwitchState: ON 1, OFF 2, UNKNOWN 3.
        int[] entryValues = new int[SwitchState.values().length];
        entryValues[SwitchState.ON.ordinal()] = 1;
        entryValues[SwitchState.OFF.ordinal()] = 2;
        entryValues[SwitchState.UNKNOWN.ordinal()] = 3;
        $EnumSwitchMapping$1 = entryValues;
        // StartFailure maps to 1 through 11 by name rather than by declared ordinal, so reordering
        // the type's constants does not change which number each value gets.
        int[] routeValues = new int[StartFailure.values().length];
        routeValues[StartFailure.NO_QUALIFICATION.ordinal()] = 1;
        routeValues[StartFailure.NO_CONFIG.ordinal()] = 2;
        routeValues[StartFailure.CONFIG_INVALID.ordinal()] = 3;
        routeValues[StartFailure.CONFIG_CORRUPT.ordinal()] = 4;
        routeValues[StartFailure.PER_APP_EMPTY.ordinal()] = 5;
        routeValues[StartFailure.BIND_REJECTED.ordinal()] = 6;
        routeValues[StartFailure.ATTEMPTS_EXHAUSTED.ordinal()] = 7;
        routeValues[StartFailure.CRASH_LOOP.ordinal()] = 8;
        routeValues[StartFailure.EXECUTOR_UNRESPONSIVE.ordinal()] = 9;
        routeValues[StartFailure.JOURNAL_UNREADABLE.ordinal()] = 10;
        routeValues[StartFailure.STORAGE_UNAVAILABLE.ordinal()] = 11;
        $EnumSwitchMapping$2 = routeValues;
    }
}
