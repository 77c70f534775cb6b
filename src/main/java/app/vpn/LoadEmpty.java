package app.vpn;

import app.proxy.JournalEntry;

/**
 * The journal file does not exist yet.
 */
public final class LoadEmpty extends JournalEntry {
    public static final LoadEmpty INSTANCE = new LoadEmpty();

    @Override
    public final String toString() {
        return "Empty";
    }
}
