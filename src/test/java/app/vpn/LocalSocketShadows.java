/*
 * Robolectric shadows that let local-socket and DNS code run on the host JVM. Server and Client
 * map a local socket name to a Unix-domain socket file named ls-<name> in java.io.tmpdir and carry
 * the traffic over NIO channels. accept wraps each accepted channel in a new LocalSocket by
 * setting the channel on that socket's Client shadow. Peer credentials report this process's uid
 * only when the connecting OS user is the current user. Resolver answers each raw query with a
 * copy of the query marked as a reply.
 */
package app.vpn;

import android.net.Credentials;
import android.net.DnsResolver;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Network;
import android.os.CancellationSignal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import jdk.net.ExtendedSocketOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Host stand-ins for the tests: Android's local sockets (the JVM has no abstract namespace, so a
 * name maps to a Unix socket file in the temp dir) and the platform DNS resolver (answers every
 * query with NOERROR).
 */
public final class LocalSocketShadows {
    static UnixDomainSocketAddress address(String name) {
        return UnixDomainSocketAddress.of(Path.of(System.getProperty("java.io.tmpdir"), "ls-" + name));
    }

    @Implements(LocalServerSocket.class)
    public static class Server {
        ServerSocketChannel channel;

        @Implementation
        protected void __constructor__(String name) throws IOException {
            UnixDomainSocketAddress address = address(name);
            // A socket file left by an earlier run would make the bind fail, so any existing file
            // is deleted first.
            Files.deleteIfExists(address.getPath());
            channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(address);
        }

        @Implementation
        protected LocalSocket accept() throws IOException {
            SocketChannel accepted = channel.accept();
            LocalSocket socket = new LocalSocket();
            ((Client) Shadow.extract(socket)).channel = accepted;
            return socket;
        }

        @Implementation
        protected void close() throws IOException {
            channel.close();
        }
    }

    @Implements(LocalSocket.class)
    public static class Client {
        SocketChannel channel;

        @Implementation
        protected void connect(LocalSocketAddress endpoint) throws IOException {
            channel = SocketChannel.open(address(endpoint.getName()));
        }

        @Implementation
        protected InputStream getInputStream() {
            return Channels.newInputStream(channel);
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return Channels.newOutputStream(channel);
        }

        @Implementation
        protected Credentials getPeerCredentials() throws IOException {
            // Compares the SO_PEERCRED user with user.name. A match yields this process's uid, any
            // other user yields uid -1, and pid and gid are always 0.
            boolean sameUser = channel.getOption(ExtendedSocketOptions.SO_PEERCRED).user().getName()
                    .equals(System.getProperty("user.name"));
            return new Credentials(0, sameUser ? android.os.Process.myUid() : -1, 0);
        }

        /**
         * Timeouts are ignored, so reads on these sockets block until data or close.
         */
        @Implementation
        protected void setSoTimeout(int n) {
        }

        @Implementation
        protected void close() throws IOException {
            // A socket can be closed before connect has set a channel.
            if (channel != null) channel.close();
        }
    }

    @Implements(value = DnsResolver.class, minSdk = 29)
    public static class Resolver {
        @Implementation
        protected void rawQuery(Network network, byte[] query, int flags, Executor executor,
                CancellationSignal signal, DnsResolver.Callback<? super byte[]> callback) {
            // The copy keeps the query's id and question. Byte 2 gets its top bit set, and byte 3
            // becomes 0x80, whose low four bits (the DNS rcode) are zero, so the answer reads as
            // NOERROR.
            byte[] answer = query.clone();
            answer[2] |= (byte) 0x80;
            answer[3] = (byte) 0x80;
            // The answer is delivered on the caller's executor with rcode 0.
            executor.execute(() -> callback.onAnswer(answer, 0));
        }
    }
}
