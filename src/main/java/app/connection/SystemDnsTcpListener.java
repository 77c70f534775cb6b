package app.connection;

import app.vpn.PendingExchange;
import app.vpn.SystemDnsServer;

/**
 * Waiter of a local DNS exchange (kind 7): when the exchange finishes or closes, the query it
 * started through DnsResolver is dropped from the server and cancelled.
 */
public final class SystemDnsTcpListener {
    public final SystemDnsServer server;
    public final int kind;
    public final PendingExchange pending;

    public SystemDnsTcpListener(SystemDnsServer server, int kind, PendingExchange pending) {
        this.server = server;
        this.kind = kind;
        this.pending = pending;
    }

    public final void stop() {
        server.queries.remove(pending);
        pending.signal.cancel();
    }
}
