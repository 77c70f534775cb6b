/*
 * Immutable state value that passes code 3 to StateBase and carries one invocation id. Equality,
 * hashing and the text form depend only on that id, so instances with equal ids compare equal.
 */
package app.vpn;

public final class BarrierDone extends StateBase {
    public final long invocationId;

    public BarrierDone(long invocationId) {
        super(3);
        this.invocationId = invocationId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BarrierDone)) return false;
        BarrierDone done = (BarrierDone) other;
        return this.invocationId == done.invocationId;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.invocationId);
    }

    @Override
    public final String toString() {
        return "BarrierDone(invocationId=" + this.invocationId + ")";
    }
}
