// Stand-in for Flutter's embedding (io.flutter.plugin.platform.PlatformViewsController), which is not served
// here: only the type and the shrunk static the copied dispatch branch posts. No platform views exist here.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    public static void b(PlatformViewsController controller) {
    }
}
