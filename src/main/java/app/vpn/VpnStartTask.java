/*
 * Resumes or cleans up a VPN start for one session, depending on which constructor was used. Mode
 * 0 checks that the session is current and the value is not stale for the host. It then reads the
 * current lease and its owner together under the manager lock and decides whether to run the
 * connect job, release the lease, or end the tunnel. Mode 1 releases the lease that VpnStartupTask
 * stored in the shared holder, then fails the start if the session is still current.
 */
package app.vpn;

import kotlin.jvm.internal.Ref;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VpnStartTask implements Function0 {
    public final int mode;
    public final Object callback;
    public final TunLeaseManager leaseManager;
    public final long sessionId;
    public final int port;

    public VpnStartTask(Ref.ObjectRef runnableHolder, TunLeaseManager tunLeaseManager, long j, int i) {
        this.mode = 1;
        this.callback = runnableHolder;
        this.leaseManager = tunLeaseManager;
        this.sessionId = j;
        this.port = i;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                TunLeaseManager manager = this.leaseManager;
                long j = this.sessionId;
                int i = this.port;
                ConnectJobWithConfig connectJob = (ConnectJobWithConfig) this.callback;
                // If the session was replaced or the value is stale, mode 0 does nothing.
                if (manager.isCurrent(j) && !manager.host.isStale(i)) {
                    TunLease lease;
                    ProcessIdentity owner;
                    // Both values are read under one lock, so they come from the same moment.
                    synchronized (manager.lock) {
                        lease = manager.currentLease;
                        owner = manager.leasePlane;
                    }
                    if (lease != null && !lease.released) {
                        // A failed handshake releases the lease. The job still runs if the event
                        // sink returns true for the lease owner; otherwise the tunnel is ended.
                        if (manager.awaitHandshake(lease)) {
                            connectJob.invoke();
                        } else {
                            manager.releaseLease(lease);
                            if (((Boolean) manager.leaseEventSink.invoke(lease.owner)).booleanValue()) {
                                connectJob.invoke();
                            } else {
                                manager.handleTunnelExit("内核未能接管虚拟网卡，请重新连接", j);
                            }
                        }
                    } else {
                        if (lease != null) {
                            // A released lease's own owner takes precedence over leasePlane.
                            owner = lease.owner;
                        }
                        // The tunnel ends only when an owner is known and the sink returns false.
                        // With no owner, the job runs.
                        if (owner != null && !((Boolean) manager.leaseEventSink.invoke(owner)).booleanValue()) {
                            if (lease != null) {
                                manager.releaseLease(lease);
                            }
                            manager.handleTunnelExit("内核与连接通道失联，请重新连接", j);
                        } else {
                            connectJob.invoke();
                        }
                    }
                }
                break;
            }
            default: {
                Ref.ObjectRef holder = (Ref.ObjectRef) this.callback;
                TunLeaseManager manager = this.leaseManager;
                long j2 = this.sessionId;
                int i2 = this.port;
                // The holder may still be null if VpnStartupTask never committed a lease, and then
                // nothing is released.
                TunLease lease = (TunLease) holder.element;
                if (lease != null) {
                    manager.releaseLease(lease);
                }
                if (manager.isCurrent(j2)) {
                    // The failure is reported only for a session that is still current.
                    manager.host.service.failVpnStart(i2, "内核未能接管虚拟网卡，请重新连接", true);
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * This constructor selects mode 0, the resume path.
     */
    public VpnStartTask(TunLeaseManager tunLeaseManager, long j, int i, ConnectJobWithConfig connectJobWithConfig) {
        this.mode = 0;
        this.leaseManager = tunLeaseManager;
        this.sessionId = j;
        this.port = i;
        this.callback = connectJobWithConfig;
    }
}
