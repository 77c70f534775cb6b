/*
 * IPv4 prefix held as an unsigned 32-bit address in a long plus a length from 0 to 32. The
 * constructor rejects values out of range and addresses with bits beyond the prefix. contains
 * tests whether another prefix lies inside this one.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class VpnIpv4Prefix {
    public final long address;
    public final int length;

    public VpnIpv4Prefix(long address, int length) {
        this.address = address;
        this.length = length;
        // The address must lie in [0, 2^32) and the length in 0..32. Otherwise this throws
        // IllegalArgumentException.
        if (0 <= address && address < 4294967296L && length >= 0 && length < 33) {
            // The address must have no bits set beyond the prefix length.
            if (address == ((0xffffffffL & (4294967295L << (32 - length))) & address)) {
                return;
            }
            throw new IllegalArgumentException("Failed requirement.");
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    public final long getAddress() {
        return address;
    }

    public final int getLength() {
        return length;
    }

    public final boolean contains(VpnIpv4Prefix other) {
        Intrinsics.checkNotNullParameter(other, "other");
        int otherLength = other.length;
        int ownLength = this.length;
        if (ownLength > otherLength || ((0xffffffffL & (4294967295L << (32 - ownLength))) & other.address) != this.address) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpnIpv4Prefix)) {
            return false;
        }
        VpnIpv4Prefix vpnIpv4Prefix = (VpnIpv4Prefix) obj;
        if (this.address != vpnIpv4Prefix.address || this.length != vpnIpv4Prefix.length) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The address hash is multiplied by 31, then the length hash is added.
        return Integer.hashCode(this.length) + (Long.hashCode(this.address) * 31);
    }

    @Override
    public final String toString() {
        return "VpnIpv4Prefix(address=" + this.address + ", length=" + this.length + ")";
    }
}
