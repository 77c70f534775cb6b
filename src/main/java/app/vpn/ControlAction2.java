package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ControlAction2 {
    CONNECT,
    APPLY_NOW,
    RESUME,
    OPEN_VPN_SETTINGS,
    UPDATE_SUBSCRIPTION,
    OPEN_SPLIT_TUNNELING;

    private static final EnumEntries ENTRIES;
    private static final ControlAction2[] $values() {
        return new ControlAction2[]{CONNECT, APPLY_NOW, RESUME, OPEN_VPN_SETTINGS, UPDATE_SUBSCRIPTION, OPEN_SPLIT_TUNNELING};
    }

    static {
        // ENTRIES keeps declaration order, so adding or moving constants changes both ordinals and
        // ENTRIES.
        ControlAction2[] constants = $values();
        ENTRIES = EnumEntriesKt.enumEntries(constants);
    }
}
