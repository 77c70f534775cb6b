/*
 * Holds an immutable session id and a tunPresent flag, compared by value: two instances are equal
 * only when both fields match, and the hash is 31 times the id's hash plus the flag's hash.
 */
package app.vpn;

public final class NotedLoss {

    public final long sessionId;
    public final boolean tunPresent;

    public NotedLoss(long sessionId, boolean tunPresent) {
        this.sessionId = sessionId;
        this.tunPresent = tunPresent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof NotedLoss)) {
                return false;
            }
            NotedLoss aoNotedLoss = (NotedLoss) obj;
            if (this.sessionId != aoNotedLoss.sessionId) {
                return false;
            }
            if (this.tunPresent != aoNotedLoss.tunPresent) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = Long.hashCode(this.sessionId) * 31;
        return Boolean.hashCode(this.tunPresent) + hash;
    }

    @Override
    public final String toString() {
        // The printed prefix is AoNotedLoss, not the class name.
        return "AoNotedLoss(sessionId=" + this.sessionId + ", tunPresent=" + this.tunPresent + ')';
    }
}
