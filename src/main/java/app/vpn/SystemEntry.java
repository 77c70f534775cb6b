/*
 * StateBase subtype with a shared SYSTEM instance of code 5. Any two SystemEntry objects are equal
 * and hash alike, whatever code they were built with.
 */
package app.vpn;

public final class SystemEntry extends StateBase {
    public static final SystemEntry SYSTEM = new SystemEntry(5);

    public SystemEntry(int code) {
        super(code);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof SystemEntry;
    }

    @Override
    public final int hashCode() {
        return 1825975651;
    }

    @Override
    public final String toString() {
        return "SystemEntry";
    }
}
