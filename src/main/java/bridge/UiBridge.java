package bridge;

import env.TunLeaseHandle;

/**
 * The UI side of the host; its host holds the executor for background work.
 */
public final class UiBridge {
    public final TunLeaseHandle host;

    public UiBridge(TunLeaseHandle host) {
        this.host = host;
    }
}
