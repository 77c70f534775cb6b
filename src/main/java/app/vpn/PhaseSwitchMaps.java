package app.vpn;

/**
 * Maps each enum constant to a fixed 1-based case label, independent of ordinal order. For
 * example, CONNECTED is always 9 even if constants are reordered.
 */
public abstract class PhaseSwitchMaps {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // The table is sized by values().length. Any constant added later but not listed stays 0,
        // which matches no case label.
        int[] values = new int[ConnectionAction.values().length];
        values[ConnectionAction.IDLE.ordinal()] = 1;
        values[ConnectionAction.HANDOFF_IN.ordinal()] = 2;
        values[ConnectionAction.RETURNING.ordinal()] = 3;
        values[ConnectionAction.EVALUATING.ordinal()] = 4;
        values[ConnectionAction.WAIT_NETWORK.ordinal()] = 5;
        values[ConnectionAction.PRERECORD.ordinal()] = 6;
        values[ConnectionAction.ATTEMPTING.ordinal()] = 7;
        values[ConnectionAction.CANCELLING.ordinal()] = 8;
        values[ConnectionAction.CONNECTED.ordinal()] = 9;
        values[ConnectionAction.BACKOFF.ordinal()] = 10;
        values[ConnectionAction.LOADING.ordinal()] = 11;
        values[ConnectionAction.STANDBY.ordinal()] = 12;
        values[ConnectionAction.STOPPING.ordinal()] = 13;
        values[ConnectionAction.SUSPENDED.ordinal()] = 14;
        values[ConnectionAction.NEEDS_USER.ordinal()] = 15;
        $EnumSwitchMapping$0 = values;
        // Same scheme for VpnEntry: ON 1, OFF 2, UNKNOWN 3.
        int[] entryValues = new int[VpnEntry.values().length];
        entryValues[VpnEntry.ON.ordinal()] = 1;
        entryValues[VpnEntry.OFF.ordinal()] = 2;
        entryValues[VpnEntry.UNKNOWN.ordinal()] = 3;
        $EnumSwitchMapping$1 = entryValues;
        int[] routeValues = new int[VpnRouteMode.values().length];
        routeValues[VpnRouteMode.NO_QUALIFICATION.ordinal()] = 1;
        routeValues[VpnRouteMode.NO_CONFIG.ordinal()] = 2;
        routeValues[VpnRouteMode.CONFIG_INVALID.ordinal()] = 3;
        routeValues[VpnRouteMode.CONFIG_CORRUPT.ordinal()] = 4;
        routeValues[VpnRouteMode.PER_APP_EMPTY.ordinal()] = 5;
        routeValues[VpnRouteMode.BIND_REJECTED.ordinal()] = 6;
        routeValues[VpnRouteMode.ATTEMPTS_EXHAUSTED.ordinal()] = 7;
        routeValues[VpnRouteMode.CRASH_LOOP.ordinal()] = 8;
        routeValues[VpnRouteMode.EXECUTOR_UNRESPONSIVE.ordinal()] = 9;
        routeValues[VpnRouteMode.JOURNAL_UNREADABLE.ordinal()] = 10;
        routeValues[VpnRouteMode.STORAGE_UNAVAILABLE.ordinal()] = 11;
        $EnumSwitchMapping$2 = routeValues;
    }
}
