/*
 * Tracks non-VPN Wi-Fi and Ethernet networks and keeps one merged list of their IPv4 prefixes,
 * which always includes the multicast prefix, so a listener can be told when that set changes.
 * register() subscribes the network callback, seeds networkProperties from every network already
 * known, and publishes the merged list as a new snapshot. release() closes the monitor, its
 * callback hub and the snapshot, and unregisters only if registration happened. requestUpdate()
 * flags the snapshot pending and debounces the listener call by 250 ms on the handler. The lock
 * guards registration state and the network map.
 */
package app.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import app.tasks.DeferredRunnable
import update.PendingUpdate

internal class NetworkMonitor(
    service: Context,
    @JvmField val handler: Handler,
    private val listener: NetworkChangeListener,
) {
    /**
     * Set once by release(); after that register() fails its check.
     */
    @JvmField var released = false
    /**
     * Set by register() and cleared by release(); the value it held decides whether release()
     * unregisters the callback.
     */
    var registered = false
        private set

    private val connectivityManager =
        service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @JvmField val lock = Any()
    /**
     * Maps each qualifying network to its IPv4 prefixes, in insertion order.
     */
    @JvmField val networkProperties = LinkedHashMap<Network, List<VpnIpv4Prefix>>()

    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .build()

    /**
     * Before register() runs, this holds only the merged multicast prefix.
     */
    private var networkList: List<VpnIpv4Prefix> =
        Ipv4Prefixes.mergePrefixes(emptyList<VpnIpv4Prefix>() + Ipv4Prefixes.MULTICAST_PREFIX)
    @JvmField var snapshot = PendingUpdate(networkList)

    /**
     * A single Runnable instance, so removeCallbacks can cancel an earlier post before the next
     * one is made.
     */
    private val updateTask = Runnable {
        listener.onNetworksChanged()
    }

    // Callbacks run under the monitor lock. Below API 26 a new network's prefixes are collected
    // off the callback thread and handed to the handler like a link-properties change.
    @JvmField val callbackHub = ServiceSession(
        Build.VERSION.SDK_INT < 26,
        lock,
        LanRouteCallback(this, 0),
        LanRouteCallback(this, 1),
        { network, prefixes -> handler.post(DeferredRunnable(this, network, prefixes, 15)) },
    )

    private val networkCallback = NetworkCallbackAdapter(1, this)

    // ---- LinkProperties collection ----

    fun collectLinkProperties(network: Network): List<VpnIpv4Prefix>? {
        // Returns null when capabilities are unavailable, when the network fails the filter, or
        // when it has no link properties; otherwise returns its IPv4 prefixes.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // Only trusted, unrestricted Wi-Fi or Ethernet networks outside a VPN qualify.
        val routable = capabilities != null &&
            (
                if (Build.VERSION.SDK_INT >= 30) {
                    networkRequest.canBeSatisfiedBy(capabilities)
                } else {
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                }
            ) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
            !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
            (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            )
        if (!routable) {
            return null
        }
        val prefixes = connectivityManager.getLinkProperties(network)
            ?.let { AlwaysOnUtils.ipv4Prefixes(it) as List<VpnIpv4Prefix> }
            ?: return null
        return prefixes
    }

    // ---- Lifecycle ----

    @Suppress("DEPRECATION")
    fun register() = synchronized(lock) {
        // Throws IllegalStateException on a second call or after release.
        check(!released && !registered)
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        registered = true

        // Networks that already exist are collected here rather than waiting for callbacks; those
        // that fail the filter are left out of the map.
        connectivityManager.allNetworks.forEach { network ->
            collectLinkProperties(network)?.let { networkProperties[network] = it }
        }
        // With two networks holding one prefix each, both prefixes plus multicast are flattened
        // into one list and merged.
        networkList = Ipv4Prefixes.mergePrefixes(
            networkProperties.values.flatten() + Ipv4Prefixes.MULTICAST_PREFIX,
        )
        snapshot = PendingUpdate(networkList)
    }

    fun release() {
        // The hub, its entries and the snapshot are closed under the monitor lock, so later
        // requestUpdate calls no longer set the pending flag.
        val shouldUnregister = synchronized(lock) {
            released = true
            synchronized(callbackHub.owner) {
                callbackHub.started = true
                callbackHub.entries.clear()
            }
            synchronized(snapshot) { snapshot.closed = true }
            // Returns the old value and clears it, so a second release() does not unregister
            // again.
            registered.also { registered = false }
        }
        handler.removeCallbacks(updateTask)
        if (shouldUnregister) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    // ---- Update scheduling ----

    fun requestUpdate() {
        // A closed snapshot ignores the request.
        synchronized(snapshot) { if (!snapshot.closed) snapshot.pending = true }
        scheduleUpdate()
    }

    fun scheduleUpdate() {
        // Each call cancels the earlier post and restarts the 250 ms delay, but only when
        // takePending() yields a value.
        handler.removeCallbacks(updateTask)
        if (snapshot.takePending() != null) {
            handler.postDelayed(updateTask, 250L)
        }
    }
}
