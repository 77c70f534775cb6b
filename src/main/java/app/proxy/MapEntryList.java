/*
 * Presents a MapEntrySet's interleaved key/value array as a read-only list of map entries, one per
 * pair, sized by the set's entryCount.
 */
package app.proxy;

import com.google.common.base.Preconditions;

import java.util.AbstractMap;
import java.util.Objects;

public final class MapEntryList extends ImmutableList {
    public final MapEntrySet map;

    public MapEntryList(MapEntrySet mapEntrySet) {
        super();
        this.map = mapEntrySet;
    }

    @Override // java.util.List
    public final Object get(int index) {
        MapEntrySet mapEntrySet = this.map;
        // The bounds check uses entryCount, not the array length.
        Preconditions.checkElementIndex(index, mapEntrySet.entryCount);
        // Keys and values are stored interleaved
        int keyIndex = index + index;
        Object[] entries = mapEntrySet.entries;
        Object obj = entries[keyIndex];
        // A null key or value in range throws NullPointerException instead of producing an entry.
        Objects.requireNonNull(obj);
        Object obj2 = entries[keyIndex + 1];
        Objects.requireNonNull(obj2);
        return new AbstractMap.SimpleImmutableEntry(obj, obj2);
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.map.entryCount;
    }
}
