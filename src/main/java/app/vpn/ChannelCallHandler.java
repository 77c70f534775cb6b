/*
 * Handles Flutter method-channel calls in one of two modes set by the constructor used. Activity
 * mode passes every call, with its generation, to MainActivity.handleShortcutCall. Engine mode
 * answers only while its FlutterEngine and generation are still the ones held in BackgroundEngine.
 * In engine mode, "ready" marks the engine ready and then runs the queued native background
 * command.
 */
package app.vpn;

import android.os.Handler;

import com.norretix.quotahub.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelCallHandler implements MethodChannel.MethodCallHandler {
    /**
     * 0 comes from the activity constructor and 1 from the engine constructor; engine holds a
     * MainActivity or a FlutterEngine to match.
     */
    public final int mode;
    public final long generation;
    public final Object engine;

    public ChannelCallHandler(MainActivity mainActivity, long j) {
        this.mode = 0;
        this.engine = mainActivity;
        this.generation = j;
    }

    public ChannelCallHandler(long j, FlutterEngine flutterEngine) {
        this.mode = 1;
        this.generation = j;
        this.engine = flutterEngine;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (this.mode) {
            case 0:
                MainActivity.handleShortcutCall((MainActivity) this.engine, this.generation, methodCall, result);
                return;
            default:
                long j = this.generation;
                FlutterEngine flutterEngine = (FlutterEngine) this.engine;
                Intrinsics.checkNotNullParameter(methodCall, "call");
                Intrinsics.checkNotNullParameter(result, "result");
                long j2 = BackgroundEngine.engineGeneration;
                // This is a reference comparison, so a different engine instance counts as stale
                // even if it would compare equal.
                boolean otherEngine = BackgroundEngine.engine != flutterEngine;
                // Calls from a stale engine or generation only get a null reply.
                if (otherEngine || j != j2) {
                    result.success(null);
                } else if (Intrinsics.areEqual(methodCall.method, "allowsStartupAutoConnect")) {
                    // The reply is the flag's value at call time.
                    result.success(BackgroundEngine.dartStartedByActivity);
                } else if (Intrinsics.areEqual(methodCall.method, "ready")) {
                    // The ready flag is set and the reply sent before the queued command is dispatched.
                    BackgroundEngine.engineReady = true;
                    result.success(null);
                    Handler handler = BackgroundEngine.mainHandler;
                    BackgroundEngine.runNativeBackgroundCommand();
                } else {
                    // Any other method name gets notImplemented, but only from a current engine.
                    result.notImplemented();
                }
                return;
        }
    }
}
