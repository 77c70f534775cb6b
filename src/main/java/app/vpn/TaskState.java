/*
 * Five task outcomes, from running to interrupted, each holding a fixed lowercase string that
 * getWireValue returns; getEntries lists them in declaration order as Kotlin EnumEntries.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TaskState {
    RUNNING("running"),
    SUCCEEDED("succeeded"),
    FAILED("failed"),
    CANCELLED("cancelled"),
    INTERRUPTED("interrupted");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String wireValue;

    private TaskState(String str) {
        this.wireValue = str;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
