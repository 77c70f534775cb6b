package app.vpn;

import io.flutter.plugin.common.MethodChannel;

import runtime.ReplyFlag;

public abstract class ReplyGuard {
    /**
     * Answers result at most once. Later calls with the same flag do nothing.
     */
    public static final void replySuccessOnce(ReplyFlag replyFlag, MethodChannel.Result result, String value) {
        if (replyFlag.replied) {
            return;
        }
        replyFlag.replied = true;
        result.success(value);
    }
}
