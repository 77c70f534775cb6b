/*
 * Pairs an optional CancellationSignal with a required SocketExchange, with value equality over
 * both.
 */
package app.vpn;

import android.os.CancellationSignal;

public final class PendingExchange {

    public final CancellationSignal signal;

    public final SocketExchange exchange;

    public PendingExchange(CancellationSignal cancellationSignal, SocketExchange socketExchange) {
        // Only the exchange is checked for null; a missing signal is allowed and hashes as 0.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(socketExchange, "exchange");
        this.signal = cancellationSignal;
        this.exchange = socketExchange;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingExchange)) {
            return false;
        }
        PendingExchange pendingExchange = (PendingExchange) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.signal, pendingExchange.signal) && kotlin.jvm.internal.Intrinsics.areEqual(this.exchange, pendingExchange.exchange);
    }

    @Override
    public final int hashCode() {
        // Combines the signal hash times 31 with the exchange hash, matching the two fields
        // compared in equals.
        return this.exchange.hashCode() + ((this.signal == null ? 0 : this.signal.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        // The printed name is Pending rather than the class name.
        return "Pending(signal=" + this.signal + ", exchange=" + this.exchange + ")";
    }
}
