package app.vpn;

/**
 * The hash steps VpnActiveState.hashCode calls: (hash + hash of value) * multiplier, as in
 * TextUtil's combines.
 */
public final class HashUtils {
    /** value must be non-null. */
    public static int hashString(String value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static int hashInt(int value, int hash, int multiplier) {
        return TextUtil.hashCombineInt(value, hash, multiplier);
    }
}
