// Stand-in for a library suspend lambda (one class, the kind selects the lambda).
package app.connection;

public final class SuspendBlock {
    public final Object owner;
    public final Object continuation;
    public final int kind;

    public SuspendBlock(Object owner, Object continuation, int kind) {
        this.owner = owner;
        this.continuation = continuation;
        this.kind = kind;
    }
}
