/*
 * Runnable whose kind picks one of two jobs on a SystemDnsServer. Kind 0 starts an asynchronous
 * DNS cache flush request, and any other kind releases the lease manager's current lease when it
 * belongs to this server and no refresh is pending.
 */
package app.vpn;

import app.net.ResponseCallback;

public final class DnsServerTask implements Runnable {
    public final int kind;

    public final SystemDnsServer server;

    public DnsServerTask(SystemDnsServer server, int kind) {
        this.kind = kind;
        this.server = server;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                SystemDnsServer dns = server;
                synchronized (dns.lock) {
                    // The request is sent only while the server is live, a refresh is wanted and
                    // no call is in flight. Storing the call in cancelTask under the same lock
                    // keeps a second run from starting a concurrent request.
                    if (!dns.disposed && dns.refreshPending && dns.cancelTask == null) {
                        // The sequence read now is handed to the callback together with the
                        // server.
                        long sequence = dns.resolverState.sequence;
                        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                        builder.url("https://127.0.0.1:" + dns.port + "/cache/dns/flush");
                        // The Authorization header is built from dns.label and the POST body is
                        // empty.
                        builder.header("Authorization", "Bearer ".concat(dns.label));
                        builder.method("POST", okhttp3.RequestBody.create(new byte[0]));
                        okhttp3.Request request = builder.build();
                        okhttp3.Call call = dns.httpClient.newCall(request);
                        dns.cancelTask = call;
                        call.enqueue(new ResponseCallback(4, sequence, dns));
                    }
                }
                return;
            }
            default: {
                SystemDnsServer dns = server;
                DnsLeaseManager dnsLeaseManager = DnsLeaseManager.INSTANCE;
                String str = dns.lease;
                // Locks the lease manager first and the server's lock inside it, so any code
                // taking both must keep this order.
                synchronized (dnsLeaseManager) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "lease");
                    SystemDnsServer systemDnsServer = DnsLeaseManager.currentLease;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(systemDnsServer != null ? systemDnsServer.lease : null, str)) {
                        SystemDnsServer systemDnsServer2 = DnsLeaseManager.currentLease;
                        if (systemDnsServer2 != null) {
                            boolean refreshPending;
                            synchronized (systemDnsServer2.lock) {
                                refreshPending = systemDnsServer2.refreshPending;
                            }
                            // A server still waiting for a refresh keeps its lease; only an idle
                            // one is released by token.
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
