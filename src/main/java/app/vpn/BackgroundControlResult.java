/*
 * Turns the Flutter reply for one background control command into a ConnectTimeoutTask posted to
 * BackgroundEngine.mainHandler. Whichever callback fires, the follow-up runs on that handler's
 * thread and carries the command's token, generation and name. Success posts null in the message
 * slot, while error and notImplemented each post their own fixed failure text.
 */
package app.vpn;

import android.os.Handler;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;


public final class BackgroundControlResult implements MethodChannel.Result {
    public final String commandName;
    public final long token;
    public final long generation;

    public BackgroundControlResult(long token, long generation, String commandName) {
        this.commandName = commandName;
        this.token = token;
        this.generation = generation;
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void error(String str, String str2, Object obj) {
        // Only the code is checked for null. The message and details are ignored, so every error
        // code produces the same posted text.
        Intrinsics.checkNotNullParameter(str, "code");
        Handler handler = BackgroundEngine.mainHandler;
        BackgroundEngine.mainHandler.post(new ConnectTimeoutTask(this.token, this.generation, "后台控制执行失败，请打开 App 重试", this.commandName));
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void notImplemented() {
        Handler handler = BackgroundEngine.mainHandler;
        BackgroundEngine.mainHandler.post(new ConnectTimeoutTask(this.token, this.generation, "当前版本不支持该后台操作，请打开 App 重试", this.commandName));
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void success(Object obj) {
        Handler handler = BackgroundEngine.mainHandler;
        // Passes null where the failure paths pass a message.
        BackgroundEngine.mainHandler.post(new ConnectTimeoutTask(this.token, this.generation, null, this.commandName));
    }
}
