/*
 * Static helpers that create an Android TracingConfig builder and call build on a
 * PrecomputedText.Params builder without returning the result.
 */
package app.vpn;

import android.text.PrecomputedText;
import android.webkit.TracingConfig;

public abstract class PlatformBuilders {
    public static TracingConfig.Builder newTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
