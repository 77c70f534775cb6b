/*
 * Bridges a DnsResolver raw-bytes callback to an ExchangeCompletion. An answer is passed on
 * unchanged, while a resolver error is replaced by AlwaysOnUtils.buildErrorReply(2, query), built
 * from the query bytes kept at construction.
 */
package app.vpn;

import android.net.DnsResolver;

public final class DnsAnswerCallback implements DnsResolver.Callback<byte[]> {
    public final ExchangeCompletion owner;
    public final byte[] query;

    public DnsAnswerCallback(ExchangeCompletion exchangeCompletion, byte[] bArr) {
        this.owner = exchangeCompletion;
        this.query = bArr;
    }

    public void onAnswer(byte[] bArr, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bArr, "value");
        this.owner.invoke(bArr);
    }

    public void onError(DnsResolver.DnsException dnsException) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dnsException, "error");
        this.owner.invoke(AlwaysOnUtils.buildErrorReply(2, this.query));
    }
}
