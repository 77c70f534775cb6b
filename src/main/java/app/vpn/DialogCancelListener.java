/*
 * Answers a pending Flutter method call with a null success when the dialog is cancelled, passing
 * the shared pending flag to ReplyGuard.replySuccessOnce so it can gate this reply.
 */
package app.vpn;

import android.content.DialogInterface;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Ref;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final Ref.BooleanRef pendingCall;
    public final MethodChannel.Result result;

    public DialogCancelListener(Ref.BooleanRef pendingCall, MethodChannel.Result result) {
        this.pendingCall = pendingCall;
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ReplyGuard.replySuccessOnce(pendingCall, result, null);
    }
}
