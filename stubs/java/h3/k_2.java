// Stand-in for a Flutter plugin's reply holder (under the name the app's copies use).
package h3;

import io.flutter.plugin.common.MethodChannel;

public class k_2 {
    public MethodChannel.Result a;
}
