/*
 * Immutable pair of a long lifetime and an int vpnGeneration, with equality and hashing based on
 * both.
 */
package app.vpn;

public final class Owner {
    public final long lifetime;
    public final int vpnGeneration;

    public Owner(long lifetime, int vpnGeneration) {
        this.lifetime = lifetime;
        this.vpnGeneration = vpnGeneration;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Owner)) return false;
        Owner that = (Owner) o;
        return this.lifetime == that.lifetime && this.vpnGeneration == that.vpnGeneration;
    }

    @Override
    public int hashCode() {
        // Computes 31 * Long.hashCode(lifetime) + vpnGeneration. For example, lifetime 1 and
        // generation 2 give 31 * 1 + 2 = 33.
        int result = Long.hashCode(lifetime);
        result = 31 * result + Integer.hashCode(vpnGeneration);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Owner(");
        sb.append("lifetime=").append(lifetime);
        sb.append(", vpnGeneration=").append(vpnGeneration);
        sb.append(")");
        return sb.toString();
    }
}
