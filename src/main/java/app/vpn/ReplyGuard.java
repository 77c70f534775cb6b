/*
 * Sends a success reply to a Flutter MethodChannel result at most once per shared BooleanRef flag.
 */
package app.vpn;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Ref;

public abstract class ReplyGuard {
    public static final void replySuccessOnce(Ref.BooleanRef replyFlag, MethodChannel.Result result, String value) {
        if (replyFlag.element) {
            return;
        }
        replyFlag.element = true;
        result.success(value);
    }
}
