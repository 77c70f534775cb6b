package app.net;

import app.vpn.SystemDnsServer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of the DNS-cache flush the system DNS server asks of the core (kind 4). The call that
 * finishes clears the server's in-flight slot; a failed flush for the same network revision is
 * retried after a second, at most three times.
 */
public final class ResponseCallback implements Callback {
    public final int kind;
    public final long sequence;
    public final SystemDnsServer server;

    public ResponseCallback(int kind, long sequence, SystemDnsServer server) {
        this.kind = kind;
        this.sequence = sequence;
        this.server = server;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        finish(call, false);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        boolean ok = response.isSuccessful();
        response.close();
        finish(call, ok);
    }

    private void finish(Call call, boolean ok) {
        SystemDnsServer dns = server;
        synchronized (dns.lock) {
            // A call already replaced or cancelled by a network change leaves the state alone.
            if (dns.cancelTask != call) return;
            dns.cancelTask = null;
            if (ok) {
                dns.retryCount = 0;
            } else if (!dns.disposed && dns.refreshPending && dns.resolverState.sequence == sequence && dns.retryCount < 3) {
                dns.retryCount++;
                dns.mainHandler.postDelayed(dns.resetTask, 1000L);
            }
        }
    }
}
