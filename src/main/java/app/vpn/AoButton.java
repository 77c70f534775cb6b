/*
 * Lists six button actions, from CONNECT to OPEN_SPLIT_TUNNELING, and builds a Kotlin EnumEntries
 * list of them in declaration order once, when the class is initialized.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AoButton {
    CONNECT,
    APPLY_NOW,
    RESUME,
    OPEN_VPN_SETTINGS,
    UPDATE_SUBSCRIPTION,
    OPEN_SPLIT_TUNNELING;

    private static final EnumEntries ENTRIES;
    private static final AoButton[] $values() {
        return new AoButton[]{CONNECT, APPLY_NOW, RESUME, OPEN_VPN_SETTINGS, UPDATE_SUBSCRIPTION, OPEN_SPLIT_TUNNELING};
    }

    static {
        AoButton[] constants = $values();
        ENTRIES = EnumEntriesKt.enumEntries(constants);
    }
}
