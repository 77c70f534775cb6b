package app.vpn;

import kotlin.Unit;

import app.functions.Job;

/**
 * Posts JournalWritten carrying rev and the enabled flag to the controller, then returns unit.
 */
public final class ConnectAction implements Job {
    public final AlwaysOnController manager;
    public final long rev;
    public final boolean enabled;

    public ConnectAction(AlwaysOnController alwaysOnController, long j, boolean z) {
        this.manager = alwaysOnController;
        this.rev = j;
        this.enabled = z;
    }

    @Override
    public final Object call() {
        this.manager.postEvent(new JournalWritten(this.rev, this.enabled));
        return Unit.INSTANCE;
    }
}
