package app.task;

import app.vpn.ProgressDialogs;

/**
 * Kind 2: refreshes the tile's progress dialog once it runs on the main thread.
 */
public final class SelectorRunnable implements Runnable {
    public final int kind;

    public SelectorRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 2) {
            ProgressDialogs.refreshDialog();
        }
    }
}
