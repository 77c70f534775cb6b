/*
 * Holds a value that identifies who owns a connection attempt's progress: an engine generation, an
 * attempt serial and an intent lease string. Two owners are equal only when all three parts match.
 * equals and hashCode use the same three fields, so instances can serve as map keys or be compared
 * against the current owner.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionProgressOwner {

    public final long engineGeneration;

    public final java.lang.String intentLease;

    public final long attemptSerial;

    /**
     * The parameter order (generation, serial, lease) differs from the field order, so callers
     * must pass the serial second and the lease third.
     */
    public ConnectionProgressOwner(long engineGeneration, long attemptSerial, java.lang.String intentLease) {
        this.engineGeneration = engineGeneration;
        this.intentLease = intentLease;
        this.attemptSerial = attemptSerial;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object other) {
        if (this == other) return true;
        if (!(other instanceof app.vpn.ConnectionProgressOwner)) return false;
        if (engineGeneration != ((app.vpn.ConnectionProgressOwner) other).engineGeneration) return false;
        if (!Intrinsics.areEqual(intentLease, ((app.vpn.ConnectionProgressOwner) other).intentLease)) return false;
        if (attemptSerial == ((app.vpn.ConnectionProgressOwner) other).attemptSerial) return true;
        return false;
    }

    @java.lang.Override
    public int hashCode() {
        int result = java.lang.Long.hashCode(engineGeneration);
        // Unlike equals, which compares intentLease with a null-tolerant check, this dereferences
        // intentLease directly.
        result = 31 * result + intentLease.hashCode();
        result = 31 * result + java.lang.Long.hashCode(attemptSerial);
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        return "ConnectionProgressOwner(engineGeneration=" + engineGeneration + ", intentLease=" + intentLease + ", attemptSerial=" + attemptSerial + ")";
    }
}
