package app.connection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.proxy.JournalEntry;
import app.vpn.Corrupt;
import app.vpn.FileStore;

/**
 * Writes the always-on journal. sourceFile is the journal, targetFile the place a bad journal is
 * moved aside to; a write goes through the journal store's temporary file and then replaces the
 * journal in one rename.
 */
public final class ConnectionStore {
    public final File sourceFile;
    public final File targetFile;
    public final FileStore store;
    public final JournalStore journal;

    public ConnectionStore(File sourceFile, File targetFile, FileStore store, JournalStore journal) {
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.store = store;
        this.journal = journal;
    }

    public final JournalEntry state() {
        try {
            return journal.read();
        } catch (IOException e) {
            return new Corrupt("io");
        }
    }

    public final boolean attach(String text) {
        File temp = journal.file;
        try {
            store.writeFile(temp, text.getBytes(StandardCharsets.UTF_8));
            return temp.renameTo(sourceFile);
        } catch (IOException e) {
            temp.delete();
            return false;
        }
    }
}
