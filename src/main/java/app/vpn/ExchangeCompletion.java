/*
 * Adapts a one-argument Kotlin function call into a call to SystemDnsServer.deliverAnswer. It
 * captures everything but the answer bytes when constructed, so the callback can be invoked later
 * with just the answer.
 */
package app.vpn;

/**
 * 单参数回调：收到应答字节后，连同交换、运行时、查询字节、链路与链路修订号一起转交
 * [SystemDnsServer#deliverAnswer]。
 */
public final class ExchangeCompletion extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {

    public final SocketExchange exchange;

    public final SystemDnsServer runtime;

    public final byte[] queryBytes;

    public final NetworkLink link;

    public final long sequence;

    public ExchangeCompletion(SocketExchange exchange, SystemDnsServer runtime,
                              byte[] queryBytes, NetworkLink link, long sequence) {
        // Registers arity 1, the owning class, the name and the signature string with the Kotlin
        // function-reference base class, which uses them to describe and compare this reference.
        super(1, SystemDnsServer.class, "complete",
                "resolve$complete(Lcom/norretix/quotahub/SystemDnsTcpServer$Exchange;Lcom/norretix/quotahub/SystemDnsRuntime;[BLcom/norretix/quotahub/SystemDnsNetworkState$Link;J[B)V", 0);
        this.exchange = exchange;
        this.runtime = runtime;
        this.queryBytes = queryBytes;
        this.link = link;
        this.sequence = sequence;
    }

    @Override
    public final Object invoke(Object p0) {
        // A non-byte[] argument fails here with ClassCastException before the null check runs.
        byte[] bytes = (byte[]) p0;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bytes, "p0");
        // The argument order must match deliverAnswer: exchange, runtime, query bytes, link,
        // sequence, then the answer bytes last.
        SystemDnsServer.deliverAnswer(exchange, runtime, queryBytes, link, sequence, bytes);
        // Returns Unit because Function1 has to return a value, and Kotlin callers expect Unit
        // from a callback with no result.
        return kotlin.Unit.INSTANCE;
    }
}
