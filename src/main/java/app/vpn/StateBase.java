/*
 * Base for states that carry an integer code; a state counts as a failure exactly when it is a
 * SystemEntry.
 */
package app.vpn;

public abstract class StateBase {
    public final int code;

    public StateBase(int code) {
        this.code = code;
    }

    public final boolean isFailure() {
        return this instanceof SystemEntry;
    }
}
