// Stand-in for an unidentified library's sized set base class (a HashSet with an initial capacity).
package app.proxy;

public class SetBase extends java.util.HashSet {
    public SetBase(int capacity) {
        super(capacity);
    }
}
