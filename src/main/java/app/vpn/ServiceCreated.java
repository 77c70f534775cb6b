package app.vpn;

/**
 * The service was created; while loading it only reports an unsupported platform.
 */
public final class ServiceCreated extends StateBase {
    public ServiceCreated() {
        super(4);
    }

    @Override
    public final String toString() {
        return "ServiceCreated";
    }
}
