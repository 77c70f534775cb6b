package app.proxy;

import java.util.Collections;
import java.util.List;

public abstract class Lists {
    public static List listOf(Object obj) {
        List singletonList = Collections.singletonList(obj);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }

    /**
     * Returns the builder itself only when it holds elements. Otherwise the shared empty builder is
     * returned.
     */
    public static List build(List builder) {
        return kotlin.collections.CollectionsKt.build(builder);
    }
}
