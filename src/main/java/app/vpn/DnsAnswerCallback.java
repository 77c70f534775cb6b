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
        L3.k_2.e("value", bArr);
        this.owner.invoke(bArr);
    }

    /**
     * Errors are turned into a reply built from the original query, so owner receives bytes on
     * both paths.
     */
    public void onError(DnsResolver.DnsException dnsException) {
        L3.k_2.e("error", dnsException);
        this.owner.invoke(AlwaysOnUtils.buildErrorReply(2, this.query));
    }
}
