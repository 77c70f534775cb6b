/*
 * When the dialog is dismissed, passes its ConnectDialogState to ProgressDialogs.dismissDialog,
 * the same call ActivityRecreateTask's mode 0 makes.
 */
package app.vpn;

import android.content.DialogInterface;

import app.dialog.ConnectDialogState;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final ConnectDialogState owner;

    public DialogDismissListener(ConnectDialogState connectDialogState) {
        this.owner = connectDialogState;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ProgressDialogs.dismissDialog(this.owner);
    }
}
