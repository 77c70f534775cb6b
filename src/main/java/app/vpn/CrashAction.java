package app.vpn;

/**
 * Reserved crash report; nothing emits it.
 */
public final class CrashAction extends Action {
    public static final CrashAction INSTANCE = new CrashAction();

    @Override
    public final String toString() {
        return "CrashAction";
    }
}
