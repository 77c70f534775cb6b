package app.vpn;

import java.io.File;
import java.io.IOException;

/**
 * File access used by the journal stores.
 */
public interface FileStore {
    byte[] readBytesOrNull(File file) throws IOException;

    void writeFile(File file, byte[] bytes) throws IOException;
}
