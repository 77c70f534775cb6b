package app.vpn;

import app.proxy.L_2;

/**
 * Each state carries a fixed lower-case wire string. getEntries returns the same object every
 * time, built once from values().
 */
public enum TaskState {
    RUNNING("running"),
    SUCCEEDED("succeeded"),
    FAILED("failed"),
    CANCELLED("cancelled"),
    INTERRUPTED("interrupted");

    private static final D3.a_2 entries = L_2.a(values());
    private final String wireValue;

    private TaskState(String str) {
        this.wireValue = str;
    }

    public static D3.a_2 getEntries() {
        return entries;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
