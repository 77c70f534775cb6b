package app.vpn;

/**
 * 单参数回调：收到应答字节后，连同交换、运行时、查询字节、链路与起始时间一起转交
 * [SystemDnsServer#deliverAnswer]。
 */
public final class ExchangeCompletion extends L3.i implements K3.l_2 {

    public final SocketExchange exchange;

    public final SystemDnsServer runtime;

    public final byte[] queryBytes;

    public final NetworkLink link;

    public final long startMs;

    public ExchangeCompletion(SocketExchange exchange, SystemDnsServer runtime,
                              byte[] queryBytes, NetworkLink link, long startMs) {
        super(1, L3.j_2.class, "complete",
                "resolve$complete(Lcom/norretix/quotahub/SystemDnsTcpServer$Exchange;Lcom/norretix/quotahub/SystemDnsRuntime;[BLcom/norretix/quotahub/SystemDnsNetworkState$Link;J[B)V", 0);
        this.exchange = exchange;
        this.runtime = runtime;
        this.queryBytes = queryBytes;
        this.link = link;
        this.startMs = startMs;
    }

    @Override
    public final Object d(Object p0) {
        // The single argument is the answer bytes. They are passed to deliverAnswer after the
        // values captured at construction, which never change once set.
        byte[] bytes = (byte[]) p0;
        L3.k_2.e("p0", bytes);
        // The argument order must match deliverAnswer: exchange, runtime, query bytes, link, start
        // time, then the answer bytes last.
        SystemDnsServer.deliverAnswer(exchange, runtime, queryBytes, link, startMs, bytes);
        return w3.m_2.a;
    }
}
