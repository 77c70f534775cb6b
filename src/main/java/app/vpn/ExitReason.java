package app.vpn;

import app.proxy.EnumSupport;
import enums.EnumEntries;

public enum ExitReason {
    CRASH,
    CRASH_NATIVE,
    ANR,
    LOW_MEMORY,
    SIGNALED,
    USER_REQUESTED,
    OTHER;

    private static final EnumEntries ENTRIES = EnumSupport.enumEntries(values());
}
