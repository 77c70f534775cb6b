package app.vpn;

/**
 * Interrupts the engine's current operation.
 */
public final class Interrupt extends Action {
    public static final Interrupt INSTANCE = new Interrupt();

    @Override
    public final String toString() {
        return "Interrupt";
    }
}
