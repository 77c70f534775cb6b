/*
 * A Function0 bound to a TunLeaseManager and session id, with two modes. Mode 0 ends the tunnel
 * session with a fixed message. Any other mode returns a Boolean that is true when the session is
 * no longer current.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VpnReadyCheck implements Function0 {
    public final int mode;
    public final TunLeaseManager manager;
    public final long sessionId;

    public VpnReadyCheck(TunLeaseManager tunLeaseManager, long j, int i) {
        this.mode = i;
        this.manager = tunLeaseManager;
        this.sessionId = j;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.manager.handleTunnelExit("内核未能接管虚拟网卡，请重新连接", this.sessionId);
                return Unit.INSTANCE;
            default:
                // The result is the boxed negation of isCurrent.
                return !this.manager.isCurrent(this.sessionId);
        }
    }
}
