// Stand-in for Guava internals (ImmutableCollection): only the members the app's copies override or call.
package app.proxy;

import java.util.AbstractCollection;
import java.util.Iterator;

public abstract class ImmutableCollection extends AbstractCollection {
    /** Copies the elements to the start of the array and returns the count copied. */
    public int copyIntoArray(Object[] array) {
        int i = 0;
        for (Iterator it = iterator(); it.hasNext(); ) {
            array[i++] = it.next();
        }
        return i;
    }

    public Object[] backingArray() {
        return null;
    }

    public int arrayStart() {
        throw new UnsupportedOperationException();
    }

    public int arrayEnd() {
        throw new UnsupportedOperationException();
    }
}
