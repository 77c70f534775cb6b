/*
 * Pairs a millisecond value with an optional boot count as an immutable value: two marks are equal
 * only when both fields match, and the hash is built from the same two fields.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class AttemptMark {

    /**
     * Nullable; equals treats two nulls as a match.
     */
    public final Long bootCount;
    public final long sinceWallMs;

    public AttemptMark(long sinceWallMs, Long bootCount) {
        this.sinceWallMs = sinceWallMs;
        this.bootCount = bootCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof AttemptMark)) {
                return false;
            }
            AttemptMark aoAttemptMark = (AttemptMark) obj;
            if (this.sinceWallMs != aoAttemptMark.sinceWallMs) {
                return false;
            }
            if (!Intrinsics.areEqual(this.bootCount, aoAttemptMark.bootCount)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the millisecond value's hash plus the boot count's hash, or plus 0
        // when the boot count is null, so equal marks always hash alike.
        int hash = Long.hashCode(this.sinceWallMs) * 31;
        Long l = this.bootCount;
        return hash + (l == null ? 0 : l.hashCode());
    }

    @Override
    public final String toString() {
        return "AoAttemptMark(sinceWallMs=" + this.sinceWallMs + ", bootCount=" + this.bootCount + ')';
    }
}
