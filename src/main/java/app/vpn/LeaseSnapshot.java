/*
 * Holds an owner, a serial number and a deadline as one immutable value. Equality, hashing and the
 * text form all use these three fields.
 */
package app.vpn;

public final class LeaseSnapshot {

    public final Owner owner;
    public final long serial;
    public final long deadline;

    public LeaseSnapshot(Owner owner, long serial, long deadline) {
        this.owner = owner;
        this.serial = serial;
        this.deadline = deadline;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LeaseSnapshot)) {
            return false;
        }
        LeaseSnapshot o = (LeaseSnapshot) other;
        // Intrinsics.areEqual compares the owners with equals and treats two null owners as equal.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.owner, o.owner)) {
            return false;
        }
        if (this.serial != o.serial) {
            return false;
        }
        return this.deadline == o.deadline;
    }

    @Override
    public final int hashCode() {
        int result = this.owner.hashCode();
        // The owner hash times 31 and the serial hash are combined through
        // TextUtil.hashCombineInt, and the deadline hash is added last. Snapshots that are equal
        // in all three fields therefore hash alike.
        int result2 = TextUtil.hashCombineInt(Long.hashCode(this.serial), result * 31, 31);
        return Long.hashCode(this.deadline) + result2;
    }

    @Override
    public final String toString() {
        return "Snapshot(owner=" + this.owner + ", serial=" + this.serial + ", deadline=" + this.deadline + ")";
    }
}
