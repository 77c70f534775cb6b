// Stand-in for the barcode scanner plugin's orientation serializer (under the name the app's copies use).
package q3;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public final class b_2 {
    public static String a(PlatformChannel.DeviceOrientation orientation) {
        return String.valueOf(orientation);
    }
}
