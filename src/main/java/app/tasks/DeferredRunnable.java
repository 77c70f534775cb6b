/*
 * Packs one piece of deferred work into a Runnable. target, first and second are untyped slots,
 * and run casts them according to kind. The three state kinds take their owner's lock and check
 * that it is still live (not disposed, not released, not superseded) before writing, so work
 * queued for a stale network or lease does nothing. Kind 17 is the default branch, so any kind
 * other than 14, 15 or 16 is handled as a prepare request.
 */
package app.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.vpn.DnsLeaseManager;
import app.vpn.Ipv4Prefixes;
import app.vpn.LeaseController;
import app.vpn.NetworkMonitor;
import app.vpn.NetworkState;
import app.vpn.SystemDnsServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * Deferred work of the system DNS server and the network monitor; the kind selects it.
 * 14: fills a network's state below API 26 (SystemDnsServer, Network, NetworkState).
 * 15: stores a network's LAN prefixes on the monitor's handler (NetworkMonitor, Network, List).
 * 16: lease expiry of a LeaseController (LeaseController, Ref.ObjectRef, LeaseSnapshot).
 * 17: prepareSystemDns on the "System DNS prepare" worker (Context, MethodCall, Result).
 */
public final class DeferredRunnable implements Runnable {
    /**
     * The object the work acts on; first and second are its arguments, cast per kind.
     */
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public DeferredRunnable(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 14: {
                SystemDnsServer server = (SystemDnsServer) target;
                Network network = (Network) first;
                NetworkState state = (NetworkState) second;
                ConnectivityManager cm = server.connectivityManager;
                // Read outside the lock; applied only while the state is still the network's own.
                android.net.NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                android.net.LinkProperties properties = cm.getLinkProperties(network);
                synchronized (server.lock) {
                    // The identity check drops work for a network whose state object was replaced
                    // or removed after this task was queued.
                    if (server.disposed || server.sessions.get(network) != state) return;
                    state.capabilities = capabilities;
                    state.linkProperties = properties;
                    // This is called with the lock still held, so the update sees the fields just
                    // written.
                    SystemDnsServer.onNetworkUpdated(server, network, state);
                }
                return;
            }
            case 15: {
                NetworkMonitor monitor = (NetworkMonitor) target;
                synchronized (monitor.lock) {
                    if (monitor.released) return;
                    monitor.networkProperties.put((Network) first, (List) second);
                    // The merged set is rebuilt from every stored network's prefixes plus the
                    // multicast prefix, so a new list for a network replaces its old one instead
                    // of adding to it.
                    monitor.snapshot.update(Ipv4Prefixes.mergePrefixes(CollectionsKt.plus(CollectionsKt.flatten(monitor.networkProperties.values()), Ipv4Prefixes.MULTICAST_PREFIX)));
                }
                // Runs after the lock is released.
                monitor.scheduleUpdate();
                return;
            }
            case 16: {
                LeaseController controller = (LeaseController) target;
                synchronized (controller.lock) {
                    // A task that was replaced or cancelled meanwhile does nothing.
                    if (controller.pendingTask != this) return;
                    // Cleared before releaseIfExpired so pendingTask no longer names this finished
                    // task.
                    controller.pendingTask = null;
                    controller.releaseIfExpired();
                }
                return;
            }
            default: {
                Context context = (Context) target;
                MethodCall call = (MethodCall) first;
                MethodChannel.Result result = (MethodChannel.Result) second;
                // The outcome is posted to the main looper because this runs on a worker thread.
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    // Missing arguments fall back to port 0 and empty strings rather than failing
                    // here.
                    Integer port = call.argument("controllerPort");
                    String secret = call.argument("secret");
                    String fingerprint = call.argument("certFingerprint");
                    Map details = DnsLeaseManager.INSTANCE.acquireLease(context, port != null ? port : 0,
                            secret != null ? secret : "", fingerprint != null ? fingerprint : "");
                    main.post(() -> result.success(details));
                } catch (Exception e) {
                    main.post(() -> result.error("system_dns_unavailable", e.getMessage(), null));
                }
                return;
            }
        }
    }
}
