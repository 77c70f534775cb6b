/*
 * Button listener for a text input dialog. On click it reads the field's current text and hands
 * it, together with the shared BooleanRef and the Flutter result, to ReplyGuard.replySuccessOnce.
 * The dialog interface and the button index are ignored.
 */
package app.vpn;

import android.content.DialogInterface;
import android.widget.EditText;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Ref;

public final class TextInputClickListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final Ref.BooleanRef ref;
    public final MethodChannel.Result result;

    public TextInputClickListener(EditText editText, Ref.BooleanRef ref, MethodChannel.Result result) {
        this.input = editText;
        this.ref = ref;
        this.result = result;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String text = this.input.getText().toString();

        ReplyGuard.replySuccessOnce(this.ref, this.result, text);
    }
}
