/*
 * An action telling whether network watching should be on. Equality, the hash and the text form
 * depend only on that flag.
 */
package app.vpn;

public final class WatchNetwork extends Action {
    public final boolean on;

    public WatchNetwork(boolean on) {
        this.on = on;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WatchNetwork) {
            return this.on == ((WatchNetwork) obj).on;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The two possible values hash apart, as 1231 for true and 1237 for false.
        return Boolean.hashCode(this.on);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("WatchNetwork(on=");
        sb.append(this.on);
        sb.append(")");
        return sb.toString();
    }
}
