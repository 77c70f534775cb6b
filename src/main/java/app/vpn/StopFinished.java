/*
 * An action that carries a stop id and a durable flag. Equality, hashing and the text form all use
 * both values.
 */
package app.vpn;

public final class StopFinished extends Action {
    public final boolean durable;
    public final long stopId;

    public StopFinished(long stopId, boolean durable) {
        this.stopId = stopId;
        this.durable = durable;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StopFinished)) {
            return false;
        }
        StopFinished stopFinished = (StopFinished) obj;
        if (this.stopId != stopFinished.stopId) {
            return false;
        }
        return this.durable == stopFinished.durable;
    }

    @Override
    public final int hashCode() {
        // For example, stopId 1 with durable true gives 1 * 31 + 1231, which is 1262, since
        // Boolean.hashCode(true) is 1231.
        return Boolean.hashCode(this.durable) + (Long.hashCode(this.stopId) * 31);
    }

    @Override
    public final String toString() {
        long stopId = this.stopId;
        boolean durable = this.durable;
        StringBuilder sb = new StringBuilder("StopFinished(stopId=");
        sb.append(stopId);
        sb.append(", durable=");
        sb.append(durable);
        sb.append(")");
        return sb.toString();
    }
}
