package app.vpn;

/**
 * The platform cannot run always-on.
 */
public final class Unsupported extends Action {
    public static final Unsupported INSTANCE = new Unsupported();

    @Override
    public final String toString() {
        return "Unsupported";
    }
}
