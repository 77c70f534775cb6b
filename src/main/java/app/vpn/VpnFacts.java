/*
 * Holds one snapshot of facts as a value. The constructor takes times, boot count, unlock state,
 * notification permission and a random number, while network, configPresent and engine are always
 * UNKNOWN, true and ABSENT. equals, hashCode and toString all treat the unlisted engineGeneration,
 * activityAttached and tunnelSessionId as 0, false and 0.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class VpnFacts {
    public final long elapsedMs;
    public final long wallMs;
    public final Long bootCount;
    public final boolean userUnlocked;
    public final Availability network;
    public final boolean configPresent;
    public final ServiceState engine;
    public final boolean notificationsEnabled;
    public final double random01;
    public final boolean unsupported;

    /**
     * The argument order is elapsedMs, wallMs, bootCount, userUnlocked, notificationsEnabled,
     * random01.
     */
    public VpnFacts(long j, long j2, Long l, boolean z, boolean z2, double d) {
        Availability availability = Availability.UNKNOWN;
        ServiceState serviceState = ServiceState.ABSENT;
        // These checks always pass, since both values are the constants set just above.
        Intrinsics.checkNotNullParameter(availability, "network");
        Intrinsics.checkNotNullParameter(serviceState, "engine");
        this.elapsedMs = j;
        this.wallMs = j2;
        this.bootCount = l;
        this.userUnlocked = z;
        this.network = availability;
        this.configPresent = true;
        this.engine = serviceState;
        this.notificationsEnabled = z2;
        this.random01 = d;
        // Like network, configPresent and engine, this is fixed: nothing here reports an unsupported platform.
        this.unsupported = false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpnFacts)) {
            return false;
        }
        VpnFacts other = (VpnFacts) obj;
        // random01 is compared with Double.compare, so NaN equals NaN while 0.0 and -0.0 differ.
        // Double.hashCode below matches that rule.
        if (this.elapsedMs != other.elapsedMs || this.wallMs != other.wallMs || !Intrinsics.areEqual(this.bootCount, other.bootCount) || this.userUnlocked != other.userUnlocked || this.network != other.network || this.configPresent != other.configPresent || this.engine != other.engine || this.notificationsEnabled != other.notificationsEnabled || Double.compare(this.random01, other.random01) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in with multiplier 31 in the same order as toString. bootCount adds 0
        // when null.
        int hash = Long.hashCode(this.elapsedMs) * 31;
        hash = TextUtil.hashCombineLong(this.wallMs, hash, 31);
        Long l = this.bootCount;
        hash = TextUtil.hashCombineBoolean((hash + (l == null ? 0 : l.hashCode())) * 31, 31, this.userUnlocked);
        hash = TextUtil.hashCombineBoolean((this.network.hashCode() + hash) * 31, 31, this.configPresent);
        // engineGeneration, activityAttached and tunnelSessionId are constant and hash as 0L, false and 0L.
        hash = TextUtil.hashCombineBoolean(TextUtil.hashCombineLong(0L, TextUtil.hashCombineBoolean(TextUtil.hashCombineLong(0L, (this.engine.hashCode() + hash) * 31, 31), 31, false), 31), 31, this.notificationsEnabled);
        return Double.hashCode(this.random01) + hash;
    }

    @Override
    public final String toString() {
        // The three constant fields appear as literal text rather than stored values.
        return "AoFacts(elapsedMs=" + this.elapsedMs + ", wallMs=" + this.wallMs + ", bootCount=" + this.bootCount + ", userUnlocked=" + this.userUnlocked + ", network=" + this.network + ", configPresent=" + this.configPresent + ", engine=" + this.engine + ", engineGeneration=0, activityAttached=false, tunnelSessionId=0, notificationsEnabled=" + this.notificationsEnabled + ", random01=" + this.random01 + ")";
    }

    // Getter names AlwaysOnUtils calls.
    public final boolean getPostNotifications() {
        return this.notificationsEnabled;
    }
}
