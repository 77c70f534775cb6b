package app.vpn;

/**
 * The engine is torn down: flush every pending entry and session callback.
 */
public final class EngineShutdown extends Action {
    public static final EngineShutdown INSTANCE = new EngineShutdown();

    @Override
    public final String toString() {
        return "EngineShutdown";
    }
}
