/*
 * A broadcast receiver whose mode and untyped target are fixed when it is built; onReceive acts
 * only when both the mode and the intent's action match, and ignores anything else.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dialog.ConnectDialogState;
import app.vpn.ProgressDialogs;

/**
 * Mode 1: closes the tile's progress dialog when the screen turns off.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object target;

    public ScreenOffReceiver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means an intent with a null action simply fails the test
        // instead of throwing.
        if (this.mode == 1 && "android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            // The cast expects a mode-1 receiver to have been built with a ConnectDialogState
            // target.
            ProgressDialogs.dismissDialog((ConnectDialogState) this.target);
        }
    }
}
