/*
 * Three ordered states, ABSENT, STARTING and READY, plus Kotlin's entries list.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServiceState {
    ABSENT, STARTING, READY;
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
