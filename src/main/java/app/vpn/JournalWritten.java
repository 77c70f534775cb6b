/*
 * State value recording a journal revision and whether the write succeeded, constructed with 4 for
 * StateBase; two values are equal when both fields match.
 */
package app.vpn;

public final class JournalWritten extends StateBase {
    public final long rev;
    public final boolean ok;

    public JournalWritten(long j5, boolean z5) {
        super(4);
        this.rev = j5;
        this.ok = z5;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JournalWritten)) {
            return false;
        }
        JournalWritten journalWritten = (JournalWritten) obj;
        return this.rev == journalWritten.rev && this.ok == journalWritten.ok;
    }

    /**
     * For example, rev 2 with ok true hashes to 2 * 31 + 1231 = 1293.
     */
    public int hashCode() {
        return Boolean.hashCode(this.ok) + (Long.hashCode(this.rev) * 31);
    }

    public String toString() {
        return "JournalWritten(rev=" + this.rev + ", ok=" + this.ok + ")";
    }
}
