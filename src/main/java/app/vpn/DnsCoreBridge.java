package app.vpn;

/**
 * Link between the controller state and the system DNS server: a new controller secret for the
 * running session renews the DNS lease held under that secret, which keeps the server past its
 * prepare timeout and flushes the core's DNS cache.
 */
public final class DnsCoreBridge {
    public static void updateSecret(String secret) {
        DnsLeaseManager.INSTANCE.renewLease(secret);
    }
}
