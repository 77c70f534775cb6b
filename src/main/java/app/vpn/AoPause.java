/*
 * Immutable value holding four fields that are taken together: a boot count that may be null, a
 * boot wall-clock value, an elapsed value at pause and a version code. Equality, hashing and the
 * text form each cover every field, in the same order.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class AoPause {
    public final Long bootCount;
    public final long bootWallMs;
    public final long elapsedAtPause;
    public final long versionCode;

    /**
     * Stores the arguments unchanged and checks none of them. A null bootCount is allowed.
     */
    public AoPause(Long bootCount, long boot, long ELAPSED_REALTIME, long VERSION_CODE) {
        this.bootCount = bootCount;
        this.bootWallMs = boot;
        this.elapsedAtPause = ELAPSED_REALTIME;
        this.versionCode = VERSION_CODE;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AoPause)) {
            return false;
        }
        AoPause aoPause = (AoPause) obj;
        // Intrinsics.areEqual is null-safe, so two null boot counts count as equal.
        if (!Intrinsics.areEqual(this.bootCount, aoPause.bootCount)) {
            return false;
        }
        if (this.bootWallMs != aoPause.bootWallMs) {
            return false;
        }
        if (this.elapsedAtPause != aoPause.elapsedAtPause) {
            return false;
        }
        return this.versionCode == aoPause.versionCode;
    }

    @Override
    public final int hashCode() {
        Long count = this.bootCount;
        // A null boot count adds 0, and the result is multiplied by 31 before the next field is
        // mixed in.
        int result = (count == null ? 0 : count.hashCode()) * 31;
        int withBootWall = TextUtil.hashCombineLong(this.bootWallMs, result, 31);
        // The fields are mixed in declaration order: bootWallMs, then elapsedAtPause, then
        // versionCode's hash added last without a further multiply.
        return Long.hashCode(this.versionCode) + TextUtil.hashCombineLong(this.elapsedAtPause, withBootWall, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AoPause(bootCount=");
        sb.append(this.bootCount);
        sb.append(", bootWallMs=");
        sb.append(this.bootWallMs);
        sb.append(", elapsedAtPause=");
        sb.append(this.elapsedAtPause);
        sb.append(", versionCode=");
        return sb.append(this.versionCode).append(")").toString();
    }
}
