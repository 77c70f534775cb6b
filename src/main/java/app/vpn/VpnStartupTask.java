/*
 * Starts a tunnel for one session while it is current and its flags are not stale for the host. It
 * acquires a lease, commits it, stores it in the shared holder, waits for the handshake and then
 * runs the connect job. On failure it releases the lease and calls failVpnStart. The event sink
 * picks between two messages: when it returns true for the process identity, the second message is
 * used instead of the default.
 */
package app.vpn;

import kotlin.jvm.internal.Ref;

import com.norretix.quotahub.MihomoVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class VpnStartupTask implements Function0 {
    public final TunLeaseManager controller;
    public final long sessionId;
    public final int flags;
    public final String tag;
    public final int port;
    /**
     * Shared with VpnStartTask mode 1, which releases whatever lease ends up here.
     */
    public final Ref.ObjectRef stateHolder;
    public final ConnectJobWithConfig callback;

    public VpnStartupTask(TunLeaseManager tunLeaseManager, long j, int i, String str, int i2, Ref.ObjectRef runnableHolder, ConnectJobWithConfig connectJobWithConfig) {
        this.controller = tunLeaseManager;
        this.sessionId = j;
        this.flags = i;
        this.tag = str;
        this.port = i2;
        this.stateHolder = runnableHolder;
        this.callback = connectJobWithConfig;
    }

    @Override
    public final Object invoke() {
        TunLease lease;
        TunLeaseManager manager = this.controller;
        Function1 eventSink = manager.leaseEventSink;
        long j = this.sessionId;
        boolean current = manager.isCurrent(j);
        ServiceLifetimeGuard host = manager.host;
        if (current) {
            int i = this.flags;
            boolean stale = host.isStale(i);
            MihomoVpnService service = host.service;
            if (!stale) {
                String str = this.tag;
                int i2 = this.port;
                // For a null lease, the session is checked again, so the failure is reported only
                // for a session that is still current.
                lease = manager.acquireLease(j, str, i2);
                String str2 = "内核未能接管虚拟网卡，请重新连接";
                if (lease == null) {
                    if (manager.isCurrent(j)) {
                        // With no lease object, the identity is built from the port and the value
                        // leaseListener returns for it.
                        if (((Boolean) eventSink.invoke(new ProcessIdentity(i2, (Long) manager.leaseListener.invoke(Integer.valueOf(i2))))).booleanValue()) {
                            str2 = "内核在接管虚拟网卡时退出，请重新连接";
                        }
                        service.failVpnStart(i, str2, true);
                    }
                } else if (manager.commitLease(j, lease)) {
                    this.stateHolder.element = lease;
                    if (manager.awaitHandshake(lease)) {
                        this.callback.invoke();
                    } else {
                        // The lease is released before the failure is reported, and failVpnStart
                        // is called only if the session is still current.
                        manager.releaseLease(lease);
                        if (manager.isCurrent(j)) {
                            if (((Boolean) eventSink.invoke(lease.owner)).booleanValue()) {
                                str2 = "内核在接管虚拟网卡时退出，请重新连接";
                            }
                            service.failVpnStart(i, str2, true);
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
