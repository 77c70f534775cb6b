package app.vpn;

import enums.EntryList;
import util.EntriesFactory;

public enum ResumeReason {
    USER_CONNECT,
    SYSTEM_RESTORE,
    AUTO_RETRY,
    APP_AUTOSTART,
    INPLACE_RESTART;

    private static final EntryList ENTRIES;
    private static final ResumeReason[] $values() {
        return new ResumeReason[]{USER_CONNECT, SYSTEM_RESTORE, AUTO_RETRY, APP_AUTOSTART, INPLACE_RESTART};
    }

    static {
        ResumeReason[] constants = $values();
        ENTRIES = EntriesFactory.of(constants);
    }
    /**
     * True only for SYSTEM_RESTORE and AUTO_RETRY. APP_AUTOSTART, USER_CONNECT and INPLACE_RESTART
     * count as not automatic.
     */
    public final boolean isAutomatic() {
        if (this != SYSTEM_RESTORE) {
            return this == AUTO_RETRY;
        }
        return true;
    }
}
