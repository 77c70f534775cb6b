package app.vpn;

/**
 * The engine answered a RETURN control.
 */
public final class ReturnReply extends StateBase {
    public ReturnReply() {
        super(2);
    }

    @Override
    public final String toString() {
        return "ReturnReply";
    }
}
