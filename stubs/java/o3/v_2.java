// Stand-in for the barcode scanner plugin's handler with a pending analyze result (under the name the app's copies use).
package o3;

import io.flutter.plugin.common.MethodChannel;

public class v_2 {
    public MethodChannel.Result X;
}
