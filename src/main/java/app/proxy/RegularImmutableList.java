/*
 * An immutable list over the first length slots of an array; arrayStart 0 and arrayEnd length let
 * callers read the backing array directly.
 */
package app.proxy;

import com.google.common.base.Preconditions;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableList {
    /**
     * Shared zero-length instance; get on it always throws, since every index fails the bounds
     * check.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);

    public final transient Object[] elements;
    public final transient int length;

    /**
     * Only the first length slots count as elements, even if the array is longer.
     */
    public RegularImmutableList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyIntoArray(Object[] target) {
        Object[] source = this.elements;
        int count = this.length;
        // Target needs at least length slots from index 0, or arraycopy throws; returns the count
        // copied, e.g. 3.
        System.arraycopy(source, 0, target, 0, count);
        return count;
    }

    @Override
    public final int arrayEnd() {
        return this.length;
    }

    @Override
    public final int arrayStart() {
        return 0;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override // java.util.List
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, this.length);
        Object obj = this.elements[index];
        // A null stored in range throws NullPointerException rather than being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.length;
    }
}
