/*
 * Presents a PackedMap's entries as a set. Membership is answered by looking the key up in the
 * map, and size comes from the stored count. Iteration and array copies go through a MapEntryList
 * that is built on first use and cached in the inherited cachedList field.
 */
package app.proxy;

import java.util.Iterator;
import java.util.Map;

public final class MapEntrySet extends CompactSet {
    public final transient Object[] entries;
    public final transient int entryCount;
    public final transient PackedMap map;

    public MapEntrySet(PackedMap map, Object[] entries, int entryCount) {
        this.map = map;
        this.entries = entries;
        this.entryCount = entryCount;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry with a null value is never reported as contained; otherwise it matches only
            // when the map's value for its key is equal.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        IndexedList list = this.cachedList;
        if (list == null) {
            list = new MapEntryList(this);
            this.cachedList = list;
        }
        return list.copyTo(array);
    }

    @Override
    public final Iterator iterator() {
        IndexedList list = this.cachedList;
        if (list == null) {
            list = new MapEntryList(this);
            this.cachedList = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.entryCount;
    }
}
