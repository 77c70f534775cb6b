/*
 * Snapshot of one network's DNS view: the Network handle, its DNS server strings, an optional
 * private DNS name and two flags. Equality and hashing cover all five fields, so two snapshots of
 * one network with different server lists or flags differ.
 */
package app.vpn;

import android.net.Network;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class NetworkLink {
    public final Network network;
    /**
     * Equality relies on ArrayList.equals, so the same servers in another order make a different
     * link.
     */
    public final ArrayList<String> dns;
    public final String privateName;
    public final boolean privateActive;
    public final boolean validated;

    public NetworkLink(Network network, ArrayList<String> dns, String privateName, boolean privateActive, boolean validated) {
        this.network = network;
        this.dns = dns;
        this.privateName = privateName;
        this.privateActive = privateActive;
        this.validated = validated;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NetworkLink)) return false;
        NetworkLink link = (NetworkLink) other;
        if (!this.network.equals(link.network)) return false;
        if (!this.dns.equals(link.dns)) return false;
        if (!Intrinsics.areEqual(this.privateName, link.privateName)) return false;
        if (this.privateActive != link.privateActive) return false;
        if (this.validated != link.validated) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The usual multiply-by-31 chain, with a null privateName counting as 0; privateActive
        // goes through TextUtil.hashCombineBoolean and validated is added last.
        int result = this.network.hashCode();
        result = result * 31 + this.dns.hashCode();
        result = result * 31;
        String privateName = this.privateName;
        result = result + (privateName == null ? 0 : privateName.hashCode());
        result = TextUtil.hashCombineBoolean(result * 31, 31, this.privateActive);
        result = result + Boolean.hashCode(this.validated);
        return result;
    }

    @Override
    public final String toString() {
        // The text form is labelled Link rather than with the class name.
        return "Link(network=" + this.network + ", dns=" + this.dns + ", privateName=" + this.privateName + ", privateActive=" + this.privateActive + ", validated=" + this.validated + ")";
    }
}
