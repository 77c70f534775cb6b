/*
 * Stores the encoded always-on record through the host's ConnectionStore and reports the result
 * back. When needsRename is set, it first moves the source file onto the target path, but only if
 * the source can be read and the store's state is not Ok; a failed move skips the attach. Any
 * exception counts as failure. The step ends by posting a ConnectAction that carries the revision
 * and the success flag.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.connection.ConnectionStore;
import common.Dispatcher;
import kotlin.jvm.functions.Function0;
import env.AlwaysOnHost;

import java.io.File;

public final class RenameTask implements Function0 {
    public final boolean needsRename;
    public final AlwaysOnController controller;
    public final String encoded;
    public final long revision;

    public RenameTask(boolean needsRename, AlwaysOnController controller, String encoded, long revision) {
        this.needsRename = needsRename;
        this.controller = controller;
        this.encoded = encoded;
        this.revision = revision;
    }

    @Override
    public final Object invoke() {
        AlwaysOnController alwaysOnController = this.controller;
        AlwaysOnHost hostContext = alwaysOnController.host;
        String value = this.encoded;
        boolean rename = this.needsRename;
        boolean attached = true;
        boolean succeeded = false;
        try {
            check: {
                if (rename) {
                    ConnectionStore connectionStore = (ConnectionStore) hostContext.connection;
                    File source = (File) connectionStore.sourceFile;
                    File target = (File) connectionStore.targetFile;
                    FileStore fileStore = (FileStore) connectionStore.store;
                    boolean renamed = false;
                    try {
                        // A missing source, which gives null, or an Ok state both count as renamed
                        // without touching any file.
                        if (((FileIo) fileStore).readBytesOrNull(source) != null && !(connectionStore.state() instanceof Ok)) {
                            Intrinsics.checkNotNullParameter(target, "file");
                            if (target.exists()) {
                                target.delete();
                            }
                            renamed = source.renameTo(target);
                        } else {
                            renamed = true;
                        }
                    } catch (Exception unused) {
                    }
                    // An exception during the move leaves renamed false, so the attach is skipped
                    // as well.
                    if (!renamed) {
                        attached = false;
                        break check;
                    }
                }
                if (!((ConnectionStore) hostContext.connection).attach(value)) {
                    attached = false;
                }
            }
            // succeeded stays false if anything above threw, including attach.
            succeeded = attached;
        } catch (Exception unused) {
        }
        ((Dispatcher) hostContext.dispatcher).post(new ConnectAction(alwaysOnController, this.revision, succeeded));
        return Unit.INSTANCE;
    }
}
