// Stand-in for a Flutter plugin's reply holder (as the shrinker named it).
package h3;

import io.flutter.plugin.common.MethodChannel;

public class k_2 {
    public MethodChannel.Result a;
}
