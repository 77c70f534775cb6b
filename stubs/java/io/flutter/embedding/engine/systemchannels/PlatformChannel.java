// Stand-in for Flutter's embedding (io.flutter.embedding.engine.systemchannels.PlatformChannel), which is
// not served here: only the orientation values the scanner-plugin copies pass on.
package io.flutter.embedding.engine.systemchannels;

public final class PlatformChannel {
    public enum DeviceOrientation {
        PORTRAIT_UP,
        PORTRAIT_DOWN,
        LANDSCAPE_LEFT,
        LANDSCAPE_RIGHT
    }
}
