// Stand-in for the file picker plugin's result holder (as the shrinker named it).
package j3;

import io.flutter.plugin.common.MethodChannel;

public class i {
    public MethodChannel.Result a;
}
