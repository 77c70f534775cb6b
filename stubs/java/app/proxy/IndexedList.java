// Stand-in for Guava internals (ImmutableList's List side): only the members the app's copies call.
package app.proxy;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class IndexedList extends ImmutableCollection implements List {
    private List view() {
        return new AbstractList() {
            @Override
            public Object get(int index) {
                return IndexedList.this.get(index);
            }

            @Override
            public int size() {
                return IndexedList.this.size();
            }
        };
    }

    public int copyTo(Object[] array) {
        return copyIntoArray(array);
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return view().listIterator(index);
    }

    @Override
    public int indexOf(Object o) {
        return view().indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return view().lastIndexOf(o);
    }

    /**
     * subList gives a plain read-only List view here, whereas Guava returns an ImmutableList.
     */
    @Override
    public List subList(int from, int to) {
        return view().subList(from, to);
    }

    @Override
    public boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object remove(int index) {
        throw new UnsupportedOperationException();
    }
}
