/*
 * Turns the journal file into a JournalEntry result instead of throwing for bad content. A missing
 * file gives LoadEmpty, malformed text gives Corrupt with a short reason code, a schema other than
 * "1" gives UnknownSchema, and a valid file gives Ok wrapping StateSchema.decode's output. Only an
 * IOException from the store escapes to the caller.
 */
package app.connection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;

import app.proxy.JournalEntry;
import app.vpn.Corrupt;
import app.vpn.FileStore;
import app.vpn.LoadEmpty;
import app.vpn.Ok;
import app.vpn.StateSchema;
import app.vpn.UnknownSchema;

/**
 * Reads the always-on journal: a "schema=1" line, then the key=value lines StateSchema.encode
 * writes. file is the temporary file a write goes through before it replaces the journal.
 */
public final class JournalStore {
    public final File file;
    public final File journalFile;
    public final FileStore store;

    public JournalStore(File file, File journalFile, FileStore store) {
        this.file = file;
        this.journalFile = journalFile;
        this.store = store;
    }

    public final JournalEntry read() throws IOException {
        // A null result is treated as no journal at all, not as corruption.
        byte[] bytes = store.readBytesOrNull(journalFile);
        if (bytes == null) {
            return LoadEmpty.INSTANCE;
        }
        String schema = null;
        HashMap values = new HashMap();
        // split drops trailing empty strings, so a final newline is harmless. For example,
        // "schema=1\nmode=on\n" gives schema "1" and values {mode=on}.
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            // Only the first '=' splits the line, so a value may itself contain '='.
            int eq = line.indexOf('=');
            if (eq < 0) {
                return new Corrupt("line");
            }
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            if (schema == null) {
                // The schema line comes first; anything else there is not a journal.
                if (!key.equals("schema")) {
                    return new Corrupt("no_schema");
                }
                schema = value;
            } else if (values.put(key, value) != null) {
                return new Corrupt("duplicate_key");
            }
        }
        if (schema == null) {
            return new Corrupt("empty");
        }
        if (!schema.equals("1")) {
            return new UnknownSchema(schema);
        }
        // The key set must match SCHEMA_KEYS exactly, so a missing key and an extra key both give
        // "keys".
        if (!values.keySet().equals(new HashSet(StateSchema.SCHEMA_KEYS))) {
            return new Corrupt("keys");
        }
        try {
            return new Ok(StateSchema.decode(values));
        } catch (IllegalArgumentException e) {
            return new Corrupt("value");
        }
    }
}
