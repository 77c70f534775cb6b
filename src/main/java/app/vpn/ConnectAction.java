/*
 * Posts a JournalWritten event carrying the revision and enabled flag to the controller when
 * invoked. Unlike CloseSessionTask's default, the flag here can be true.
 */
package app.vpn;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ConnectAction implements Function0 {
    public final AlwaysOnController manager;
    public final long rev;
    public final boolean enabled;

    public ConnectAction(AlwaysOnController alwaysOnController, long j, boolean z) {
        this.manager = alwaysOnController;
        this.rev = j;
        this.enabled = z;
    }

    @Override
    public final Object invoke() {
        this.manager.postEvent(new JournalWritten(this.rev, this.enabled));
        return Unit.INSTANCE;
    }
}
