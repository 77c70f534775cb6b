package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import util.KeyValue;

public abstract class MapUtils {
    /**
     * A read-only map of the entries in order; a later entry with the same key replaces an earlier
     * one.
     */
    public static Map<Object, Object> mapOf(KeyValue[] entries) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (KeyValue entry : entries) {
            map.put(entry.first, entry.second);
        }
        return Collections.unmodifiableMap(map);
    }
}
