/*
 * Concrete SetBase whose constructor only forwards the requested capacity.
 */
package app.proxy;

public final class SizedSet extends SetBase {
    public SizedSet(int capacity) {
        super(capacity);
    }
}
