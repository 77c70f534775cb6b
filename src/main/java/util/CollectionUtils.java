package util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class CollectionUtils {
    /** A read-only list of the items in order. */
    public static List<Object> listOf(Object[] items) {
        return Collections.unmodifiableList(Arrays.asList(items));
    }
}
