// Stand-in for the barcode scanner plugin's barcode event handler (under the name the app's copies use).
package o3;

import io.flutter.plugin.common.EventChannel;

public class d_2 {
    public EventChannel.EventSink a;
}
