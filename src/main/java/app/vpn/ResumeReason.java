/*
 * Lists five resume reasons, with isAutomatic true only for SYSTEM_RESTORE and AUTO_RETRY.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ResumeReason {
    USER_CONNECT,
    SYSTEM_RESTORE,
    AUTO_RETRY,
    APP_AUTOSTART,
    INPLACE_RESTART;

    private static final EnumEntries ENTRIES;
    private static final ResumeReason[] $values() {
        return new ResumeReason[]{USER_CONNECT, SYSTEM_RESTORE, AUTO_RETRY, APP_AUTOSTART, INPLACE_RESTART};
    }

    static {
        ResumeReason[] constants = $values();
        ENTRIES = EnumEntriesKt.enumEntries(constants);
    }
    /**
     * USER_CONNECT, APP_AUTOSTART and INPLACE_RESTART all count as not automatic.
     */
    public final boolean isAutomatic() {
        if (this != SYSTEM_RESTORE) {
            return this == AUTO_RETRY;
        }
        return true;
    }
}
