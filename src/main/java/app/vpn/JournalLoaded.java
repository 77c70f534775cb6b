/*
 * Immutable state value holding a loaded journal entry and an optional exit check, constructed
 * with 4 for StateBase. Equality compares both fields.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

import app.proxy.JournalEntry;

public final class JournalLoaded extends StateBase {
    public final JournalEntry read;
    public final ExitCheck exitCheck;

    public JournalLoaded(JournalEntry journalEntry, ExitCheck exitCheck) {
        super(4);
        this.read = journalEntry;
        this.exitCheck = exitCheck;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JournalLoaded)) {
            return false;
        }
        JournalLoaded journalLoaded = (JournalLoaded) obj;
        if (!Intrinsics.areEqual(this.read, journalLoaded.read) || !Intrinsics.areEqual(this.exitCheck, journalLoaded.exitCheck)) {
            return false;
        }
        return true;
    }

    /**
     * read must be non-null because its hashCode is called directly, while a null exitCheck adds
     * 0; for example, a read hash of 5 with no exit check gives 155.
     */
    public int hashCode() {
        int iHashCode = this.read.hashCode() * 31;
        ExitCheck exitCheck = this.exitCheck;
        return iHashCode + (exitCheck == null ? 0 : exitCheck.hashCode());
    }

    public String toString() {
        return "JournalLoaded(read=" + this.read + ", exitCheck=" + this.exitCheck + ")";
    }
}
