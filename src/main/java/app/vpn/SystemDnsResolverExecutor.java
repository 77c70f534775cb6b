package app.vpn;

import java.util.concurrent.Executor;

/**
 * Executor of the DNS resolver (kind 0): answers and upstream queries run on its result pool.
 */
public final class SystemDnsResolverExecutor implements Executor {
    public final int kind;
    public final SystemDnsResolver resolver;

    public SystemDnsResolverExecutor(int kind, SystemDnsResolver resolver) {
        this.kind = kind;
        this.resolver = resolver;
    }

    @Override
    public final void execute(Runnable command) {
        resolver.resultExecutor.execute(command);
    }
}
