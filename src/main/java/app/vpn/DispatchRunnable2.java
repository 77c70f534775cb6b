package app.vpn;

import app.net.ResponseCallback;

/**
 * kind 0 asks the local controller to flush its DNS cache. Any other kind releases the DNS lease.
 */
public final class DispatchRunnable2 implements Runnable {
    public final int kind;

    public final SystemDnsServer server;

    public DispatchRunnable2(SystemDnsServer systemDnsServer, int i) {
        this.kind = i;
        this.server = systemDnsServer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                SystemDnsServer dns = server;
                synchronized (dns.lock) {
                    // Runs only when the server is not disposed, a refresh is pending and no flush
                    // call is in flight.
                    if (!dns.disposed && dns.refreshPending && dns.cancelTask == null) {
                        long j = dns.resolverState.generation;
                        g4.q_2 settings = dns.settings;
                        C.G1_2 builder = new C.G1_2();
                        builder.w("https://127.0.0.1:" + dns.port + "/cache/dns/flush");
                        builder.n("Authorization", "Bearer ".concat(dns.label));
                        builder.o("POST", g4.b_2.c(new byte[0]));
                        A1.a_2 request = builder.c();
                        settings.getClass();
                        k4.j_2 call = new k4.j_2(settings, request);
                        // Stored before the call starts, so a second run sees a call in flight and
                        // does not start another.
                        dns.cancelTask = call;
                        call.e(new ResponseCallback(4, j, dns));
                    }
                }
                return;
            }
            default: {
                SystemDnsServer dns = server;
                DnsLeaseManager dnsLeaseManager = DnsLeaseManager.INSTANCE;
                String str = dns.lease;
                // The manager lock is taken first and the server's own lock inside it.
                synchronized (dnsLeaseManager) {
                    L3.Intrinsics.e("lease", str);
                    SystemDnsServer systemDnsServer = DnsLeaseManager.currentLease;
                    if (L3.Intrinsics.a(systemDnsServer != null ? systemDnsServer.lease : null, str)) {
                        SystemDnsServer systemDnsServer2 = DnsLeaseManager.currentLease;
                        if (systemDnsServer2 != null) {
                            boolean refreshPending;
                            synchronized (systemDnsServer2.lock) {
                                refreshPending = systemDnsServer2.refreshPending;
                            }
                            // The lease is released only when this server still holds it and has
                            // no refresh pending.
                            if (!refreshPending) {
                                dnsLeaseManager.releaseLeaseByToken(str);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
