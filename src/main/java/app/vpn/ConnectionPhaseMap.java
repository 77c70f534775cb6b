/*
 * Lookup table indexed by ConnectionPhase ordinal that maps PREPARE, CORE and VPN to 1, 2 and 3
 * for switch dispatch; any other constant, or one absent at run time, maps to 0.
 */
package app.vpn;

public abstract class ConnectionPhaseMap {

    public static final int[] $SwitchMap$app$vpn$ConnectionPhase;

    static {
        int[] arr = new int[ConnectionPhase.values().length];
        try {
            arr[ConnectionPhase.PREPARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            arr[ConnectionPhase.CORE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            arr[ConnectionPhase.VPN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        $SwitchMap$app$vpn$ConnectionPhase = arr;
    }
}
