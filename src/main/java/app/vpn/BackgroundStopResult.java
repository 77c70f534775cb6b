/*
 * Turns the Flutter reply for a background disconnect into a DisconnectTask posted to
 * BackgroundEngine.mainHandler, carrying the request's token and generation. Success posts null in
 * the message slot, while error and notImplemented each post their own fixed failure text.
 */
package app.vpn;

import android.os.Handler;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;


public final class BackgroundStopResult implements MethodChannel.Result {
    public final long token;
    public final long generation;

    public BackgroundStopResult(long token, long generation) {
        this.token = token;
        this.generation = generation;
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void error(String str, String str2, Object obj) {
        // Only the code is checked for null. The message and details are dropped, so the posted
        // text is the same for any error.
        Intrinsics.checkNotNullParameter(str, "code");
        Handler handler = BackgroundEngine.mainHandler;
        BackgroundEngine.mainHandler.post(new DisconnectTask(this.token, this.generation, "后台断开执行失败，请打开 App 重试"));
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void notImplemented() {
        Handler handler = BackgroundEngine.mainHandler;
        BackgroundEngine.mainHandler.post(new DisconnectTask(this.token, this.generation, "当前版本不支持后台断开，请打开 App 重试"));
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void success(Object obj) {
        Handler handler = BackgroundEngine.mainHandler;
        // Passes null where the two failure callbacks pass text.
        BackgroundEngine.mainHandler.post(new DisconnectTask(this.token, this.generation, null));
    }
}
