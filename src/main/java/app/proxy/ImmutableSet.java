/*
 * Gives immutable sets the value equality and hash code that the java.util.Set contract requires,
 * built only on the subclass's size, containsAll and iterator.
 */
package app.proxy;

import java.util.Iterator;
import java.util.Set;

public abstract class ImmutableSet extends ImmutableCollection implements Set {
    public transient ImmutableList asList;

    @Override // java.util.Set, java.util.Collection
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set set = (Set) obj;
        try {
            // Equal size plus containment means equal: {1,2} vs {2,1} passes, {1,2} vs {1,2,3}
            // fails on size. Exceptions from containsAll count as unequal.
            if (size() == set.size()) {
                return containsAll(set);
            }
            return false;
        } catch (ClassCastException | NullPointerException ignored) {
            return false;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final int hashCode() {
        Iterator it = iterator();
        int hash = 0;
        while (it.hasNext()) {
            Object next = it.next();
            // Summing makes the hash independent of iteration order; int overflow simply wraps.
            hash += next != null ? next.hashCode() : 0;
        }
        return hash;
    }
}
