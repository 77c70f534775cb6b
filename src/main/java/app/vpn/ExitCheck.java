/*
 * Immutable value pairing a crash flag with the wall-clock millisecond time up to which exits were
 * checked. Equality compares both fields.
 */
package app.vpn;

public final class ExitCheck {
    public final boolean crash;
    public final long checkedUpToWallMs;

    public ExitCheck(long checkedUpToWallMs, boolean crash) {
        this.crash = crash;
        this.checkedUpToWallMs = checkedUpToWallMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExitCheck)) {
            return false;
        }
        ExitCheck exitCheck = (ExitCheck) obj;
        if (this.crash != exitCheck.crash) {
            return false;
        }
        return this.checkedUpToWallMs == exitCheck.checkedUpToWallMs;
    }

    @Override
    public final int hashCode() {
        // Computes the hash as the crash flag's hash times 31 plus the time's hash, so equal
        // values always hash alike.
        return Long.hashCode(this.checkedUpToWallMs) + (Boolean.hashCode(this.crash) * 31);
    }

    @Override
    public final String toString() {
        return "AoExitCheck(crash=" + this.crash + ", checkedUpToWallMs=" + this.checkedUpToWallMs + ")";
    }
}
