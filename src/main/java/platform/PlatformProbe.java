package platform;

import java.util.Random;

import com.norretix.quotahub.AlwaysOnApplication;

/**
 * The application and the random source the controller reads its facts from.
 */
public final class PlatformProbe {
    public final AlwaysOnApplication application;
    public final Random random;

    public PlatformProbe(AlwaysOnApplication application, Random random) {
        this.application = application;
        this.random = random;
    }
}
