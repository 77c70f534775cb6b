package app.vpn;

/**
 * The engine answered a STOP control.
 */
public final class StopReply extends StateBase {
    public StopReply() {
        super(2);
    }

    @Override
    public final String toString() {
        return "StopReply";
    }
}
