/*
 * The decisions updateDialog makes: keep waiting, show progress, or dismiss.
 */
package app.vpn;

public enum DialogState {
    WAIT,
    SHOW_PROGRESS,
    DISMISS;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
