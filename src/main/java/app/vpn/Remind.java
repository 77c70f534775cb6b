/*
 * Action carrying a StopReason and an optional StartFailure, with equality based on both.
 */
package app.vpn;

public final class Remind extends Action {
    public final StopReason kind;
    public final StartFailure reason;

    public Remind(StopReason kind, StartFailure reason) {
        super();
        this.kind = kind;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Remind)) return false;
        Remind that = (Remind) o;
        return this.kind == that.kind && this.reason == that.reason;
    }

    @Override
    public int hashCode() {
        // kind is dereferenced here, so it must be non-null. A null reason hashes as 0.
        int result = kind.hashCode();
        result = 31 * result + (reason == null ? 0 : reason.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Remind(");
        sb.append("kind=").append(kind);
        sb.append(", reason=").append(reason);
        sb.append(")");
        return sb.toString();
    }
}
