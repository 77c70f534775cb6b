/*
 * Eight VPN phases. AoPresentation carries one of them as its required phase.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VpnPhase {
    HIDDEN,
    NOT_CONNECTED,
    CONNECTING,
    RECOVERING,
    CONNECTED,
    DISCONNECTING,
    PAUSED,
    NEEDS_USER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
