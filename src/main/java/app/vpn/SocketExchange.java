/*
 * One exchange over a local socket. readResponse reads a length-prefixed message and keeps it in
 * lastResponse, and sendAndFinish writes an optional reply and then tears the exchange down. The
 * closed flag lets only the first sendAndFinish call run the teardown: it stops pending waiters,
 * cancels timeoutTask, closes the socket, drops the exchange from the resolver's set and releases
 * one inFlight permit.
 */
package app.vpn;

import android.net.LocalSocket;

import app.connection.SystemDnsTcpListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SocketExchange {
    public volatile ScheduledFuture timeoutTask;
    public volatile byte[] lastResponse;
    public final SystemDnsResolver resolver;
    public final LocalSocketWrapper socket;
    public final AtomicBoolean closed = new AtomicBoolean();
    public final ConcurrentLinkedQueue<SystemDnsTcpListener> waiters = new ConcurrentLinkedQueue<>();

    public SocketExchange(SystemDnsResolver resolver, LocalSocketWrapper socket) {
        this.resolver = resolver;
        this.socket = socket;
    }

    public final void closeSocket() {
        // If the exchange has already finished, the socket is closed again directly.
        if (!this.sendAndFinish(null)) {
            try {
                this.socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    public final boolean sendAndFinish(byte[] payload) {
        if (!this.closed.compareAndSet(false, true)) {
            return false;
        }

        try {
            Iterator iterator = this.waiters.iterator();

            while (iterator.hasNext()) {
                SystemDnsTcpListener waiter = (SystemDnsTcpListener) iterator.next();
                // Removing before stopping means a waiter is stopped only by the caller that
                // removed it.
                if (this.waiters.remove(waiter)) {
                    waiter.stop();
                }
            }

            // A null payload, as closeSocket passes, skips the write and only tears down; write
            // errors are swallowed so the finally block still runs.
            if (payload != null) {
                DataOutputStream stream = new DataOutputStream(
                        ((LocalSocket) this.socket.socket).getOutputStream());
                stream.writeShort(payload.length);
                stream.write(payload);
                stream.flush();
            }
        } catch (Exception ignored) {
        } finally {
            Future task = this.timeoutTask;
            if (task != null) {
                task.cancel(false);
            }
            try {
                this.socket.close();
            } catch (Exception ignored) {
            }
            this.resolver.exchanges.remove(this);
            this.resolver.inFlight.release();
        }

        return true;
    }

    public final byte[] readResponse() throws IOException {
        ((LocalSocket) this.socket.socket).setSoTimeout((int) 4000L);
        DataInputStream stream = new DataInputStream(
                ((LocalSocket) this.socket.socket).getInputStream());
        // The message is a two-byte unsigned length followed by that many bytes. A length below 12
        // throws IllegalArgumentException, and each read blocks for at most 4000 ms.
        int length = stream.readUnsignedShort();
        if (12 <= length && length < 65536) {
            byte[] response = new byte[length];
            stream.readFully(response);
            this.lastResponse = response;
            return response;
        } else {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
