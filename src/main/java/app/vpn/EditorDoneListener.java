/*
 * Lets the keyboard's Done action submit a text dialog: it answers the pending Flutter call with
 * the typed text, guarded by the shared pending flag, and closes the dialog.
 */
package app.vpn;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Ref;

public final class EditorDoneListener implements TextView.OnEditorActionListener {

    public final EditText input;
    public final AlertDialog dialog;
    public final Ref.BooleanRef pendingCall;
    public final MethodChannel.Result result;

    public EditorDoneListener(
            EditText input,
            AlertDialog dialog,
            Ref.BooleanRef pendingCall,
            MethodChannel.Result result) {
        this.input = input;
        this.dialog = dialog;
        this.pendingCall = pendingCall;
        this.result = result;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false, so the keyboard's default handling still applies to
        // them.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false;
        String payload = input.getText().toString();
        // The reply goes out before the dismiss, so a cancel listener fired by dismissing finds
        // the flag already used.
        ReplyGuard.replySuccessOnce(pendingCall, result, payload);
        dialog.dismiss();
        return true;
    }
}
