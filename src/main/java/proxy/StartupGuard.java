package proxy;

/**
 * Process-wide flag set by AlwaysOnApplication.onCreate, so the controller is set up once per
 * process.
 */
public final class StartupGuard {
    public static boolean started;
}
