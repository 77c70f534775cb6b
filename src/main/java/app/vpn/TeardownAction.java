package app.vpn;

/**
 * A settled step that asked for teardown: the next flush re-evaluates.
 */
public final class TeardownAction extends Action {
    public static final TeardownAction INSTANCE = new TeardownAction();

    @Override
    public final String toString() {
        return "TeardownAction";
    }
}
