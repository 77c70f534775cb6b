/*
 * Shared Init state, constructed with 4 for StateBase. Every InitState equals any other InitState,
 * hashes to one fixed value and prints as Init.
 */
package app.vpn;

public final class InitState extends StateBase {
    public static final InitState INSTANCE = new InitState(4);

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InitState)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return -196722896;
    }

    public String toString() {
        return "Init";
    }

    public InitState(int i) {
        super(i);
    }
}
