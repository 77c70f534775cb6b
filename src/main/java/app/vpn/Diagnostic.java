/*
 * Action subtype carrying one code string, with value semantics on that code: equals and hashCode
 * use only code, and toString prints Diag(code=...).
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class Diagnostic extends Action {
    public final String code;

    public Diagnostic(String code) {
        super();
        this.code = code;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Diagnostic)) {
            return false;
        }
        if (Intrinsics.areEqual(this.code, ((Diagnostic) other).code)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null code; only equals uses the null-safe comparison.
        return this.code.hashCode();
    }

    @Override
    public final String toString() {
        return TextUtil.concat3("Diag(code=", this.code, ")");
    }
}
