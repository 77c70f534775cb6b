package app.vpn;

/**
 * The status snapshot changed; ActionTask rebuilds it for the host.
 */
public final class StatusChanged extends Action {
    public static final StatusChanged INSTANCE = new StatusChanged();

    @Override
    public final String toString() {
        return "StatusChanged";
    }
}
