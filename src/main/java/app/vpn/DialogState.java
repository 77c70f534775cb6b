package app.vpn;

/**
 * Result of updateDialog: keep the waiting text, show progress, or close.
 */
public enum DialogState {
    WAIT,
    SHOW_PROGRESS,
    DISMISS;

    private static final D3.a_2 $ENTRIES = app.proxy.L_2.a(values());
}
