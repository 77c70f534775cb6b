/*
 * Routes ConnectivityManager network callbacks to one of two owners chosen by kind. Kind 0 treats
 * owner as a SystemDnsServer and keeps its per-network NetworkState map and pending resolver
 * network current. Any other kind treats owner as a NetworkMonitor and maintains the entries of
 * its ServiceSession. Shared maps change only under the owner's lock, and follow-up work goes to
 * an executor, handler or start callback after the lock is released. Kind 0 callbacks do nothing
 * once the server is disposed.
 */
package app.vpn;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.tasks.DeferredRunnable;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {
    /**
     * 0 selects the DNS-server handling; every other value selects the monitor handling.
     */
    public final int kind;
    /**
     * Cast on each callback to the type that kind selects, so a mismatched owner throws
     * ClassCastException.
     */
    public final Object owner;

    public NetworkCallbackAdapter(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    public final void onAvailable(Network network) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                SystemDnsServer systemDnsServer = (SystemDnsServer) this.owner;
                NetworkState state;
                synchronized (systemDnsServer.lock) {
                    if (systemDnsServer.disposed) {
                        return;
                    }
                    LinkMatcher linkMatcher = systemDnsServer.resolverState;
                    // While the resolver state is not active, a newly available network that
                    // differs from the pending one replaces it. Current is cleared, sequence grows
                    // by one (say from 3 to 4), all tracked sessions are dropped and listeners are
                    // notified.
                    if (!linkMatcher.active && !Intrinsics.areEqual(linkMatcher.pending, network)) {
                        linkMatcher.pending = network;
                        linkMatcher.current = null;
                        linkMatcher.sequence += 1L;
                        systemDnsServer.sessions.clear();
                        systemDnsServer.notifyResolverChanged();
                    }
                    // Each available network then gets a NetworkState if it lacks one, so later
                    // capability, link and blocked updates have a place to land.
                    LinkedHashMap sessions = systemDnsServer.sessions;
                    Object obj = sessions.get(network);
                    if (obj == null) {
                        obj = new NetworkState();
                        sessions.put(network, obj);
                    }
                    state = (NetworkState) obj;
                }
                // Below API 26, a follow-up task carrying the network and its state is submitted
                // to the resolver executor outside the lock.
                if (Build.VERSION.SDK_INT < 26) {
                    systemDnsServer.resolver.executor.execute(new DeferredRunnable(systemDnsServer, network, state, 14));
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                ServiceSession serviceSession = ((NetworkMonitor) this.owner).callbackHub;
                Object obj2;
                synchronized (serviceSession.owner) {
                    // The monitor records a network only while its session is enabled and not yet
                    // started. The fresh Object stored for the network is handed to the start
                    // task, and a later link-properties or loss callback removes it.
                    if (!serviceSession.enabled || serviceSession.started) {
                        return;
                    }
                    obj2 = new Object();
                    serviceSession.entries.put(network, obj2);
                }
                serviceSession.onStart.invoke(new ActionTask(serviceSession, network, obj2, 3));
                return;
        }
    }

    public void onBlockedStatusChanged(Network network, boolean blocked) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                SystemDnsServer systemDnsServer = (SystemDnsServer) this.owner;
                synchronized (systemDnsServer.lock) {
                    if (!systemDnsServer.disposed) {
                        NetworkState state = (NetworkState) systemDnsServer.sessions.get(network);
                        // Only networks already added by onAvailable are updated, and each update
                        // is reported through onNetworkUpdated while the lock is still held; other
                        // networks are ignored.
                        if (state != null) {
                            state.blocked = blocked;
                            SystemDnsServer.onNetworkUpdated(systemDnsServer, network, state);
                        }
                    }
                }
                return;
            default:
                super.onBlockedStatusChanged(network, blocked);
                return;
        }
    }

    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
                SystemDnsServer systemDnsServer = (SystemDnsServer) this.owner;
                synchronized (systemDnsServer.lock) {
                    if (!systemDnsServer.disposed) {
                        NetworkState state = (NetworkState) systemDnsServer.sessions.get(network);
                        if (state != null) {
                            // As with blocked status, the new capabilities replace the stored ones
                            // before onNetworkUpdated runs.
                            state.capabilities = networkCapabilities;
                            SystemDnsServer.onNetworkUpdated(systemDnsServer, network, state);
                        }
                    }
                }
                return;
            default:
                super.onCapabilitiesChanged(network, networkCapabilities);
                return;
        }
    }

    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(linkProperties, "properties");
                SystemDnsServer systemDnsServer = (SystemDnsServer) this.owner;
                synchronized (systemDnsServer.lock) {
                    if (!systemDnsServer.disposed) {
                        NetworkState state = (NetworkState) systemDnsServer.sessions.get(network);
                        if (state != null) {
                            state.linkProperties = linkProperties;
                            SystemDnsServer.onNetworkUpdated(systemDnsServer, network, state);
                        }
                    }
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(linkProperties, "linkProperties");
                NetworkMonitor networkMonitor = (NetworkMonitor) this.owner;
                // The monitor drops the network's entry first, then computes its IPv4 prefixes and
                // posts them to its handler.
                ServiceSession serviceSession = networkMonitor.callbackHub;
                synchronized (serviceSession.owner) {
                    serviceSession.entries.remove(network);
                }
                ArrayList arrayListIpv4Prefixes = AlwaysOnUtils.ipv4Prefixes(linkProperties);
                networkMonitor.handler.post(new DeferredRunnable(networkMonitor, network, arrayListIpv4Prefixes, 15));
                return;
        }
    }

    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                SystemDnsServer systemDnsServer = (SystemDnsServer) this.owner;
                synchronized (systemDnsServer.lock) {
                    if (!systemDnsServer.disposed) {
                        // Losing a network forgets its state. If it was the pending resolver
                        // network while the state is inactive, pending and current are cleared,
                        // sequence grows and listeners are notified.
                        systemDnsServer.sessions.remove(network);
                        LinkMatcher linkMatcher = systemDnsServer.resolverState;
                        if (!linkMatcher.active && Intrinsics.areEqual(linkMatcher.pending, network)) {
                            linkMatcher.pending = null;
                            linkMatcher.current = null;
                            linkMatcher.sequence += 1L;
                            systemDnsServer.notifyResolverChanged();
                        }
                    }
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                NetworkMonitor networkMonitor = (NetworkMonitor) this.owner;
                ServiceSession serviceSession = networkMonitor.callbackHub;
                // The monitor drops the entry and posts a dispatch for the lost network on its
                // handler.
                synchronized (serviceSession.owner) {
                    serviceSession.entries.remove(network);
                }
                networkMonitor.handler.post(new DispatchRunnable(networkMonitor, 0, network));
                return;
        }
    }
}
