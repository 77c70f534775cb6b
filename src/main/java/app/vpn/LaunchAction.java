package app.vpn;

/**
 * Starts loading the journal (CleanupTask on the executor); emitted for InitState.
 */
public final class LaunchAction extends Action {
    public static final LaunchAction INSTANCE = new LaunchAction();

    @Override
    public final String toString() {
        return "LaunchAction";
    }
}
