package bridge;

import env.AlwaysOnHost;

/**
 * The UI side of the host; its host holds the executor for background work.
 */
public final class UiBridge {
    public final AlwaysOnHost host;

    public UiBridge(AlwaysOnHost host) {
        this.host = host;
    }
}
