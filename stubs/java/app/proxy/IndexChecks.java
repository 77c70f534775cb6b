// Stand-in for Guava internals (Preconditions.checkElementIndex).
package app.proxy;

public final class IndexChecks {
    public static int checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
        return index;
    }
}
