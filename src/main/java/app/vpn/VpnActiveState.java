/*
 * An immutable record of a running VPN session. It holds the controller port and secret, a
 * certificate fingerprint, the SOCKS port, the core process id, an optional DNS session snapshot,
 * the data-plane name and an optional TUN lease. equals and hashCode both cover all eight fields,
 * so a change in any one of them makes two states differ.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class VpnActiveState {
    public final int controllerPort;
    public final String secret;
    public final String certFingerprint;
    public final int socksPort;
    public final int corePid;
    public final String dnsSessionSnapshot;
    public final String dataPlane;
    public final String tunLease;

    public VpnActiveState(int controllerPort, String secret, String certFingerprint, int socksPort, int corePid, String dnsSessionSnapshot, String dataPlane, String tunLease) {
        // secret, certFingerprint and dataPlane must be non-null and throw here otherwise.
        // dnsSessionSnapshot and tunLease are allowed to be null.
        Intrinsics.checkNotNullParameter(secret, "secret");
        Intrinsics.checkNotNullParameter(certFingerprint, "certFingerprint");
        Intrinsics.checkNotNullParameter(dataPlane, "dataPlane");
        this.controllerPort = controllerPort;
        this.secret = secret;
        this.certFingerprint = certFingerprint;
        this.socksPort = socksPort;
        this.corePid = corePid;
        this.dnsSessionSnapshot = dnsSessionSnapshot;
        this.dataPlane = dataPlane;
        this.tunLease = tunLease;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpnActiveState)) {
            return false;
        }
        VpnActiveState vpnActiveState = (VpnActiveState) obj;
        if (this.controllerPort != vpnActiveState.controllerPort) {
            return false;
        }
        // Strings are compared with Intrinsics.areEqual, which accepts nulls, so two null
        // snapshots or two null leases compare equal.
        if (!Intrinsics.areEqual(this.secret, vpnActiveState.secret)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.certFingerprint, vpnActiveState.certFingerprint)) {
            return false;
        }
        if (this.socksPort != vpnActiveState.socksPort) {
            return false;
        }
        if (this.corePid != vpnActiveState.corePid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dnsSessionSnapshot, vpnActiveState.dnsSessionSnapshot)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dataPlane, vpnActiveState.dataPlane)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tunLease, vpnActiveState.tunLease)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is built field by field in declaration order. Each step feeds the running
        // value, already multiplied by 31, into a TextUtil combine helper, matching the order that
        // equals checks.
        int portHash = Integer.hashCode(this.controllerPort) * 31;
        int secretHash = TextUtil.hashCombineString(this.secret, portHash, 31);
        int fingerprintHash = TextUtil.hashCombineString(this.certFingerprint, secretHash, 31);
        int socksHash = TextUtil.hashCombineInt(this.socksPort, fingerprintHash, 31);
        int pidHash = TextUtil.hashCombineInt(this.corePid, socksHash, 31);
        String str = this.dnsSessionSnapshot;
        // The nullable snapshot is handled inline: null adds 0, then the sum is multiplied by 31
        // before dataPlane is folded in.
        int snapshotHash = (pidHash + (str == null ? 0 : str.hashCode())) * 31;
        int dataPlaneHash = TextUtil.hashCombineString(this.dataPlane, snapshotHash, 31);
        String lease = this.tunLease;
        // The last field is added without a further multiply, and a null lease adds 0. With both
        // optional fields null, only the non-null fields shape the result.
        return dataPlaneHash + (lease != null ? lease.hashCode() : 0);
    }

    @Override
    public String toString() {
        int i = this.controllerPort;
        String str = this.secret;
        String str2 = this.certFingerprint;
        int i2 = this.socksPort;
        int i3 = this.corePid;
        String str3 = this.dnsSessionSnapshot;
        String str4 = this.dataPlane;
        String str5 = this.tunLease;
        StringBuilder sb = new StringBuilder("VpnActiveState(controllerPort=");
        sb.append(i);
        sb.append(", secret=");
        sb.append(str);
        sb.append(", certFingerprint=");
        sb.append(str2);
        sb.append(", socksPort=");
        sb.append(i2);
        sb.append(", corePid=");
        sb.append(i3);
        sb.append(", dnsSessionSnapshot=");
        sb.append(str3);
        sb.append(", dataPlane=");
        sb.append(str4);
        sb.append(", tunLease=");
        sb.append(str5);
        sb.append(")");
        return sb.toString();
    }
}
