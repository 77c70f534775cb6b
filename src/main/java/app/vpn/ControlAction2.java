package app.vpn;

import enums.EntryList;
import util.EntriesFactory;

public enum ControlAction2 {
    CONNECT,
    APPLY_NOW,
    RESUME,
    OPEN_VPN_SETTINGS,
    UPDATE_SUBSCRIPTION,
    OPEN_SPLIT_TUNNELING;

    private static final EntryList ENTRIES;
    private static final ControlAction2[] $values() {
        return new ControlAction2[]{CONNECT, APPLY_NOW, RESUME, OPEN_VPN_SETTINGS, UPDATE_SUBSCRIPTION, OPEN_SPLIT_TUNNELING};
    }

    static {
        // ENTRIES keeps declaration order, so adding or moving constants changes both ordinals and
        // ENTRIES.
        ControlAction2[] constants = $values();
        ENTRIES = EntriesFactory.of(constants);
    }
}
