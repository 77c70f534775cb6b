/*
 * State value that carries only the invocation id of a failed control call.
 */
package app.vpn;

public final class ControlFailed extends StateBase {
    public final long invocationId;

    public ControlFailed(long j) {
        super(3);
        this.invocationId = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ControlFailed)) {
            return false;
        }
        // Equality and hash depend on the invocation id alone.
        return this.invocationId == ((ControlFailed) obj).invocationId;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.invocationId);
    }

    @Override
    public final String toString() {
        return "ControlFailed(invocationId=" + this.invocationId + ")";
    }
}
