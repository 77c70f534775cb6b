/*
 * Answers a pending Flutter method call with a null success on any button click; the button index
 * is ignored, and the shared pending flag goes to ReplyGuard.replySuccessOnce.
 */
package app.vpn;

import android.content.DialogInterface;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Ref;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final Ref.BooleanRef pendingCall;
    public final MethodChannel.Result result;

    public DialogConfirmListener(Ref.BooleanRef pendingCall, MethodChannel.Result result) {
        this.pendingCall = pendingCall;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReplyGuard.replySuccessOnce(pendingCall, result, null);
    }
}
