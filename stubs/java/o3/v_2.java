// Stand-in for the barcode scanner plugin's handler with a pending analyze result (as the shrinker named it).
package o3;

import io.flutter.plugin.common.MethodChannel;

public class v_2 {
    public MethodChannel.Result X;
}
