/*
 * Throws IndexOutOfBoundsException only when an exclusive end index exceeds the size; toIndex
 * equal to size passes.
 */
package app.proxy;

public abstract class Preconditions {
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex <= size) {
            return;
        }
        throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
    }
}
