/*
 * Immutable token, deadline and expired flag, with field-wise equality and hashing.
 */
package app.vpn;

import java.util.Objects;

public final class Snapshot {
    public final String token;
    public final long deadline;
    public final boolean expired;

    /**
     * Takes deadline before token, unlike the field order, so positional calls must follow this
     * signature.
     */
    public Snapshot(long deadline, String token, boolean expired) {
        this.token = token;
        this.deadline = deadline;
        this.expired = expired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Snapshot)) return false;
        Snapshot that = (Snapshot) o;
        return Objects.equals(token, that.token) && deadline == that.deadline && expired == that.expired;
    }

    @Override
    public int hashCode() {
        // Hashing dereferences token, so it needs a non-null token. deadline is reduced to an int
        // by Long.hashCode before combining, and expired is added last without a multiplier.
        int result = token.hashCode() * 31;
        result = TextUtil.hashCombineInt(Long.hashCode(deadline), result, 31);
        return Boolean.hashCode(expired) + result;
    }

    @Override
    public String toString() {
        return "Snapshot(token=" + token
            + ", deadline=" + deadline
            + ", expired=" + expired
            + ")";
    }
}
