package app.dialog;

/**
 * The tile's progress dialog and what must be undone when it closes: the timeout task posted on
 * ProgressDialogs.mainHandler and the registered screen-off receiver.
 */
public final class ConnectDialogState {
    public final Object tileService;
    public final Object dialog;
    public final boolean connecting;
    public final Object session;
    public Object timeoutTask;
    public Object receiver;

    public ConnectDialogState(Object tileService, Object dialog, boolean connecting, Object session) {
        this.tileService = tileService;
        this.dialog = dialog;
        this.connecting = connecting;
        this.session = session;
    }
}
