package app.vpn;

/**
 * Outcome passed to a control's trigger when the control was a cancel barrier.
 */
public final class BridgeMarker {
    public static final BridgeMarker INSTANCE = new BridgeMarker();
}
