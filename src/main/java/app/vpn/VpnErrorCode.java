/*
 * Result codes for VPN operations, each mapped by getCompletionState into a CompletionState.
 * CONNECTED maps to SUCCESS, SUPERSEDED and CANCELLED map to their namesakes, and VPN_NOT_OWNED
 * maps to INTENT_ENDED. Transient start failures are TEMPORARY, while binding, permission,
 * configuration and per-app problems map to USER_ACTION.
 */
package app.vpn;

import kotlin.enums.EnumEntries;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntriesKt;

public enum VpnErrorCode {
    CONNECTED,
    SUPERSEDED,
    CANCELLED,
    BUSY,
    KEY_TEMPORARY,
    CORE_START_FAILED,
    DATA_PLANE_FAILED,
    PORT_CONFLICT,
    FGS_DENIED,
    LAN_ROUTES_FAILED,
    INTERNAL,
    VPN_NOT_OWNED,
    BIND_REJECTED,
    PERMISSION_DENIED,
    NO_CONFIG,
    CONFIG_NOT_AUTHORIZED,
    CONFIG_INVALID,
    CONFIG_CORRUPT,
    PER_APP_EMPTY;

    private static final EnumEntries<VpnErrorCode> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * An empty companion holder with no behaviour.
     */
    public static final ErrorCodeCompanion Companion = new ErrorCodeCompanion();

    public static EnumEntries<VpnErrorCode> getEntries() {
        return ENTRIES;
    }

    /**
     * All 19 constants have an explicit case: 3 mapped one by one, 8 grouped as TEMPORARY and 7
     * grouped as USER_ACTION.
     */
    public final CompletionState getCompletionState() {
        switch (this) {
            case CONNECTED:
                return CompletionState.SUCCESS;
            case SUPERSEDED:
                return CompletionState.SUPERSEDED;
            case CANCELLED:
                return CompletionState.CANCELLED;
            case VPN_NOT_OWNED:
                return CompletionState.INTENT_ENDED;
            case BUSY:
            case KEY_TEMPORARY:
            case CORE_START_FAILED:
            case DATA_PLANE_FAILED:
            case PORT_CONFLICT:
            case FGS_DENIED:
            case LAN_ROUTES_FAILED:
            case INTERNAL:
                return CompletionState.TEMPORARY;
            case BIND_REJECTED:
            case PERMISSION_DENIED:
            case NO_CONFIG:
            case CONFIG_NOT_AUTHORIZED:
            case CONFIG_INVALID:
            case CONFIG_CORRUPT:
            case PER_APP_EMPTY:
                return CompletionState.USER_ACTION;
            // Unreachable with the current constants. A constant added without a case would throw
            // NoWhenBranchMatchedException at runtime here.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
