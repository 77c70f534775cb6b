/*
 * Click listener that only reads ProgressDialogs.mainHandler into a local variable and takes no
 * other action for any button.
 */
package app.vpn;

import android.content.DialogInterface;
import android.os.Handler;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Handler mainHandler = ProgressDialogs.mainHandler;
    }
}
