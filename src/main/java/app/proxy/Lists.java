package app.proxy;

import java.util.Collections;
import java.util.List;

public abstract class Lists {
    public static List listOf(Object obj) {
        List singletonList = Collections.singletonList(obj);
        L3.k_2.d("singletonList(...)", singletonList);
        return singletonList;
    }

    /**
     * Returns the builder itself only when R is positive. Otherwise the shared y3.c_2.T is
     * returned.
     */
    public static y3.c_2 build(y3.c_2 builder) {
        builder.h();
        builder.S = true;
        return builder.R > 0 ? builder : y3.c_2.T;
    }
}
