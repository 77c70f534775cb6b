/*
 * Wraps either a LocalServerSocket bound to a name (kind 1) or an existing LocalSocket (kind 0),
 * and closes it at most once. The closed flag is shared by both paths. The first close call shuts
 * down the descriptor in both directions and then closes the socket. Later calls do nothing.
 */
package app.vpn;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.system.Os;
import android.system.OsConstants;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocalSocketWrapper implements AutoCloseable {
    public final int kind;
    public final Closeable socket;
    /**
     * Flips from false to true on the first close call only, so concurrent or repeated calls shut
     * down the socket once.
     */
    public final AtomicBoolean closed;

    public LocalSocketWrapper(String name) {
        try {
            this.kind = 1;
            // A null name is rejected before any socket is created.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
            this.socket = new LocalServerSocket(name);
            this.closed = new AtomicBoolean();
        } catch (Throwable th) {
            // Any failure, including the checked IOException from binding the server socket, is
            // rethrown unchanged without being declared.
            throw sneakyThrow(th);
        }
    }

    /**
     * Type erasure turns the cast into a no-op, so the original throwable escapes as it is.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final void close() {
        int i = this.kind;
        Object obj = this.socket;
        // Kind 0 holds a LocalSocket. Every other kind is treated as a LocalServerSocket, which
        // only the name constructor creates.
        switch (i) {
            case 0:
                LocalSocket sock = (LocalSocket) obj;
                if (this.closed.compareAndSet(false, true)) {
                    try {
                        // Failures from shutdown and from close are swallowed, so close never
                        // throws and the flag stays set even when a step fails.
                        Os.shutdown(sock.getFileDescriptor(), OsConstants.SHUT_RDWR);
                    } catch (Exception e) {
                    }
                    try {
                        sock.close();
                        return;
                    } catch (Exception e2) {
                        return;
                    }
                }
                return;
            default:
                LocalServerSocket sock2 = (LocalServerSocket) obj;
                if (this.closed.compareAndSet(false, true)) {
                    try {
                        Os.shutdown(sock2.getFileDescriptor(), OsConstants.SHUT_RDWR);
                    } catch (Exception e3) {
                    }
                    try {
                        sock2.close();
                        return;
                    } catch (Exception e4) {
                        return;
                    }
                }
                return;
        }
    }

    public LocalSocketWrapper(LocalSocket localSocket) {
        this.kind = 0;
        this.socket = localSocket;
        this.closed = new AtomicBoolean();
    }
}
