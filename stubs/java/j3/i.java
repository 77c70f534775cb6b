// Stand-in for the file picker plugin's result holder (under the name the app's copies use).
package j3;

import io.flutter.plugin.common.MethodChannel;

public class i {
    public MethodChannel.Result a;
}
