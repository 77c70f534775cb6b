package app.common;

/**
 * Holds one value (the host's ExitHistory).
 */
public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
