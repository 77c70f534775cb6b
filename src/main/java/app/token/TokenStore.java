package app.token;

import app.vpn.Snapshot;

import java.security.SecureRandom;

/**
 * The recovery token of a PendingTokenManager: at most one Snapshot, guarded by the manager's
 * lock.
 */
public final class TokenStore {
    public static final SecureRandom random = new SecureRandom();
    public Object token;

    /** The argument is Kotlin's default-argument mask: 3 leaves every field at its default. */
    public TokenStore(int defaults) {
    }

    /** Replaces the stored token with a new one of this serial, valid for ttlMs from now. */
    public final String acquire(long serial, long nowElapsedMs, long ttlMs) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder().append(serial).append('-');
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        String value = sb.toString();
        token = new Snapshot(nowElapsedMs + ttlMs, value, false);
        return value;
    }

    /** Only the holder of the stored, unexpired token may renew it. */
    public final boolean canRenew(String value, long nowElapsedMs) {
        Snapshot current = (Snapshot) token;
        return current != null && current.token.equals(value) && !current.expired && nowElapsedMs < current.deadline;
    }
}
