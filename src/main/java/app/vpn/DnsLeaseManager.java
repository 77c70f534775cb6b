/*
 * Keeps at most one local DNS server lease for the app and exposes it to Flutter. Channel calls
 * arrive in handleMethodCall: prepare work is queued on a one-thread executor, while release runs
 * on the calling thread. The synchronized methods all read and replace the shared static
 * currentLease, so acquiring, releasing, querying and renewing are serialized on the singleton; a
 * lease is matched either by its token or by its label.
 */
package app.vpn;

import android.content.Context;

import app.tasks.DeferredRunnable;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class DnsLeaseManager {
    public static final DnsLeaseManager INSTANCE = new DnsLeaseManager();
    /**
     * One worker and a four-slot queue: while one task runs and four wait, a further task is
     * rejected by execute, which handleMethodCall turns into an error reply.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
            new ArrayBlockingQueue(4), new NamedThreadFactory(2));
    /**
     * Null means no lease; it is assigned a server only after that server started without
     * throwing.
     */
    public static SystemDnsServer currentLease;

    public final boolean handleMethodCall(Context context, MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        // Any method other than the two handled here returns false so the caller can route it
        // elsewhere; true means this class has taken the call.
        String method = call.method;
        if (!Intrinsics.areEqual(method, "prepareSystemDns")) {
            if (!Intrinsics.areEqual(method, "releaseSystemDns")) return false;
            String lease = call.argument("lease");
            releaseLeaseByToken(lease != null ? lease : "");
            // Release always replies success, whether or not a lease matched the given token.
            result.success(null);
            return true;
        }
        try {
            // The prepare work is handed to DeferredRunnable together with result; if the executor
            // refuses the task, an error reply is sent here instead.
            executor.execute(new DeferredRunnable(context, call, result, 17));
        } catch (Exception e) {
            result.error("system_dns_unavailable", "System DNS unavailable", null);
        }
        return true;
    }

    /**
     * Requires port 1..65535, label 1..256 chars and certFingerprint 64 hex digits; otherwise throws
     * IllegalArgumentException.
     */
    public final synchronized Map acquireLease(Context context, int port, String label, String certFingerprint) {
        if (port < 1 || port >= 65536) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (label.length() > 0 && label.length() <= 256) {
            // The fingerprint must be exactly 64 hex characters in either case, since matches()
            // requires the whole string to fit the pattern.
            Pattern pattern = Pattern.compile("[a-fA-F0-9]{64}");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            if (pattern.matcher(certFingerprint).matches()) {
                SystemDnsServer existing = currentLease;
                // A live server with the same label is reused even if port or certFingerprint differ.
                if (existing != null && existing.label.equals(label) && !existing.disposed) {
                    return existing.getDetails();
                } else {
                    // Any previous server is disposed and the field cleared before the new one
                    // starts, so a failed start leaves no lease at all.
                    SystemDnsServer prev = currentLease;
                    if (prev != null) prev.dispose();
                    currentLease = null;
                    Context appContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                    SystemDnsServer server = new SystemDnsServer(appContext, port, label, certFingerprint);
                    try {
                        server.start();
                        currentLease = server;
                        return server.getDetails();
                    } catch (Exception e) {
                        server.dispose();
                        throw e;
                    }
                }
            } else {
                throw new IllegalArgumentException("Failed requirement.");
            }
        } else {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final synchronized void releaseLeaseByToken(String lease) {
        SystemDnsServer current = currentLease;
        // Matches on the lease token; with a different token the current server keeps running.
        if (Intrinsics.areEqual(current != null ? current.lease : null, lease)) {
            SystemDnsServer closing = currentLease;
            if (closing != null) closing.dispose();
            currentLease = null;
        }
    }

    public final synchronized void releaseLeaseBySecret(String label) {
        if (label == null) return;
        SystemDnsServer current = currentLease;
        // Matches on label rather than token; a null label returns at once.
        if (Intrinsics.areEqual(current != null ? current.label : null, label)) {
            SystemDnsServer closing = currentLease;
            if (closing != null) closing.dispose();
            currentLease = null;
        }
    }

    public final synchronized Map getLeaseConfig(String label) {
        SystemDnsServer current = currentLease;
        // Details are returned only for a live server with this label, otherwise null.
        return current != null && current.label.equals(label) && !current.disposed ? current.getDetails() : null;
    }

    public final synchronized void renewLease(String label) {
        Intrinsics.checkNotNullParameter(label, "secret");
        SystemDnsServer current = currentLease;
        // Only a server whose label matches is restarted through its own scheduleRestart; with no
        // lease nothing happens.
        if (current != null && current.label.equals(label)) {
            current.scheduleRestart();
        }
    }
}
