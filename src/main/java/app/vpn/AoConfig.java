/*
 * Immutable value holding a diagnostic compile level, an SDK level and a version code, plus fixed
 * timing and count limits that exist only as constants in toString and hashCode. Equality compares
 * the three stored fields only. The hash starts from those fields and then folds in the same
 * constants, so equal objects still hash equally. effectiveCompileLevel decides from the SDK
 * whether the stored level applies.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class AoConfig {
    public final DiagnosticLevel compileLevel;
    public final int sdk;
    public final long versionCode;

    public AoConfig(DiagnosticLevel diagnosticLevel, int i, long j) {
        Intrinsics.checkNotNullParameter(diagnosticLevel, "compileLevel");
        this.compileLevel = diagnosticLevel;
        this.sdk = i;
        this.versionCode = j;
    }

    /**
     * Returns the stored level when sdk is at least 27 and OFF below that; e.g. sdk 26 gives OFF
     * whatever the level, while sdk 27 keeps the stored level.
     */
    public final DiagnosticLevel effectiveCompileLevel() {
        DiagnosticLevel diagnosticLevel = this.compileLevel;
        Intrinsics.checkNotNullParameter(diagnosticLevel, "compile");
        return this.sdk >= 27 ? diagnosticLevel : DiagnosticLevel.OFF;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AoConfig) {
                AoConfig aoConfig = (AoConfig) obj;
                // The levels are compared with ==, not equals, and the limits printed by toString
                // play no part, since every instance shares them.
                if (this.compileLevel == aoConfig.compileLevel && this.sdk == aoConfig.sdk && this.versionCode == aoConfig.versionCode) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Begins with compileLevel's hash times 31, mixes in sdk and then versionCode, then folds
        // each limit that toString prints, in the same order, with factor 31, ending by adding the
        // last limit's hash; only the three fields vary between instances.
        return Long.hashCode(120000L) + TextUtil.hashCombineLong(120000L, TextUtil.hashCombineInt(3, TextUtil.hashCombineInt(3, TextUtil.hashCombineInt(3, TextUtil.hashCombineLong(600000L, TextUtil.hashCombineLong(60000L, TextUtil.hashCombineLong(3000L, TextUtil.hashCombineLong(20000L, TextUtil.hashCombineLong(10000L, TextUtil.hashCombineLong(10000L, TextUtil.hashCombineLong(10000L, TextUtil.hashCombineLong(60000L, TextUtil.hashCombineLong(10000L, TextUtil.hashCombineLong(300000L, TextUtil.hashCombineLong(this.versionCode, TextUtil.hashCombineInt(this.sdk, this.compileLevel.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Every value after versionCode is literal text rather than a field, and the numbers match
        // those folded into hashCode in the same order.
        return "AoConfig(compileLevel=" + this.compileLevel + ", sdk=" + this.sdk + ", versionCode=" + this.versionCode + ", attemptBudgetMs=300000, attemptGraceMs=10000, handoffWaitMs=60000, handoffGraceMs=10000, barrierMs=10000, returnMs=10000, stopDeadlineMs=20000, writeWaitMs=3000, recycleMs=60000, waitCapMs=600000, unconfirmedLimit=3, crashLimit=3, storageFailLimit=3, crashWindowExtraMs=120000, bootWallToleranceMs=120000)";
    }

    // Getter names AlwaysOnUtils calls.
    public final int getSdk() {
        return this.sdk;
    }
}
