package app.vpn;

/**
 * An attempt could not be dispatched because the engine is not ready.
 */
public final class NotReady extends Action {
    public static final NotReady INSTANCE = new NotReady();

    @Override
    public final String toString() {
        return "NotReady";
    }
}
