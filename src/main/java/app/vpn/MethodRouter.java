/*
 * Routes Flutter method-channel calls to one of three MainActivity handlers, chosen by the
 * routeIndex fixed at construction: 0 goes to the TV-or-edit handler, 1 to the native library
 * directory handler, and any other value to the app info handler.
 */
package app.vpn;

import com.norretix.quotahub.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MethodRouter implements MethodChannel.MethodCallHandler {
    public final int routeIndex;
    public final MainActivity activity;

    public MethodRouter(MainActivity activity, int routeIndex) {
        this.routeIndex = routeIndex;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.routeIndex) {
            case 0:
                MainActivity.handleTvOrEditCall(this.activity, call, result);
                return;
            case 1:
                MainActivity.handleNativeLibDirCall(this.activity, call, result);
                return;
            default:
                MainActivity.handleAppInfoCall(this.activity, call, result);
                return;
        }
    }
}
