/*
 * Runs a local DNS endpoint that answers queries through a non-VPN internet network instead of the
 * tunnel. A ConnectivityManager callback feeds onNetworkUpdated, which publishes that network's
 * usable resolvers as resolverState.current and bumps resolverState.sequence on each change.
 * resolve snapshots that pair for every incoming query and sends it upstream, either with
 * DnsResolver or with a direct UDP/TCP exchange. deliverAnswer substitutes an error reply when the
 * snapshot no longer matches. Shared state is guarded by lock; start registers the callback and
 * launches the accept thread, and dispose shuts everything down once.
 */
package app.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.net.DnsResolver
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.connection.SystemDnsTcpListener
import app.dispatch.DispatchTask
import app.proxy.VpnHelpers
import app.ui.DispatchRunnable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Call

class SystemDnsServer(
    context: Context,
    @JvmField val port: Int,
    @JvmField val label: String,
    certFingerprint: String,
) {
    /**
     * Random per-instance id; it is embedded in socketName so that separate server instances get
     * distinct local socket names.
     */
    @JvmField val lease = UUID.randomUUID().toString()
    @JvmField val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val lock = Any()
    /**
     * Holds the published link (current), its revision counter (sequence), pending (which
     * onNetworkUpdated compares to the reporting network) and the active flag; queries are checked
     * against the sequence they captured.
     */
    @JvmField val resolverState = LinkMatcher()
    /**
     * Only networks that are both non-VPN and internet-capable match, so the tunnel's own network
     * is not selected.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()
    @JvmField val sessions = LinkedHashMap<Any?, Any?>()
    private val readyLatch = CountDownLatch(1)
    private val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(1)
    private val socketName = "flwebsite-system-dns-$lease"
    /**
     * Wraps the local socket named socketName; resolve is the callback it is given for each query
     * together with the exchange to answer on.
     */
    @JvmField val resolver = SystemDnsResolver(
        LocalSocketWrapper(socketName),
        ::resolve,
    )
    /**
     * In-flight DnsResolver queries; this is a concurrent set because notifyResolverChanged
     * iterates it outside lock.
     */
    @JvmField val queries = ConcurrentHashMap.newKeySet<PendingExchange>()
    @JvmField val httpClient = VpnHelpers.pinnedClient(certFingerprint)
    @JvmField val resetTask = DnsServerTask(this, 0)
    private val timeoutTask = DnsServerTask(this, 1)
    @JvmField val networkCallback = NetworkCallbackAdapter(0, this)
    /**
     * Volatile because notifyResolverChanged reads it without holding lock.
     */
    @Volatile
    @JvmField var disposed = false
    @JvmField var registered = false
    @JvmField var refreshPending = false
    /**
     * Outstanding call that is handed to a daemon thread when the resolver changes or the server
     * is disposed; the field is cleared first, so a call is handed off only once.
     */
    @JvmField var cancelTask: Call? = null
    @JvmField var retryCount = 0

    fun getDetails(): Map<String, Any> = mapOf(
        "port" to 0,
        "lease" to lease,
        "socketName" to socketName,
    )

    /**
     * Arms timeoutTask for 120 s, registers networkCallback, then starts the accept thread. Before
     * Android 12 (S), requestNetwork is used because registerBestMatchingNetworkCallback does not
     * exist there.
     */
    fun start() {
        mainHandler.postDelayed(timeoutTask, 120_000)
        synchronized(lock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                connectivityManager.registerBestMatchingNetworkCallback(
                    networkRequest,
                    networkCallback,
                    mainHandler,
                )
            } else {
                connectivityManager.requestNetwork(networkRequest, networkCallback)
            }
            registered = true
        }
        // Marked as a daemon so this thread does not keep the JVM from exiting.
        val thread = Thread(DispatchRunnable(28, resolver), "System DNS accept")
        thread.isDaemon = true
        thread.start()
    }

    /**
     * Marks a refresh as pending and resets retryCount. It replaces any queued timeoutTask or
     * resetTask with an immediate resetTask, and does nothing after dispose. While refreshPending
     * stays set, notifyResolverChanged requeues resetTask.
     */
    fun scheduleRestart() {
        synchronized(lock) { if (!disposed) {
            refreshPending = true
            retryCount = 0
            mainHandler.removeCallbacks(timeoutTask)
            mainHandler.removeCallbacks(resetTask)
            mainHandler.post(resetTask)
        } }
    }

    private fun resolve(
        query: ByteArray,
        socket: SocketExchange,
    ) {
        // Link and sequence are read together under lock, so the answer can later be checked
        // against the exact revision the query was sent for.
        val (link, sequence) = synchronized(lock) {
            (resolverState.current as NetworkLink?) to resolverState.sequence
        }
        // There is no usable resolver, either not yet or after dispose, so the query is answered
        // at once with an error reply built from it.
        if (link == null) {
            socket.sendAndFinish(AlwaysOnUtils.buildErrorReply(2, query))
            return
        }
        val complete = ExchangeCompletion(socket, this, query, link, sequence)
        // DnsResolver needs Q; older releases send plain UDP/TCP queries from the resolver
        // executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolveWithDnsResolver(link.network, query, sequence, socket, complete)
        } else {
            // ExchangeCompletion receives raw reply bytes on either path, so both share the same
            // answer handling.
            resolver.executor.execute { complete.invoke(queryUpstream(link, query)) }
        }
    }

    /**
     * Runs one query through DnsResolver.rawQuery on the given network. While the query is
     * outstanding, a cancellable PendingExchange is kept in queries.
     */
    fun resolveWithDnsResolver(
        network: Network,
        query: ByteArray,
        sequence: Long,
        socket: SocketExchange,
        complete: ExchangeCompletion,
    ) {
        val signal = CancellationSignal()
        val exchange = PendingExchange(signal, socket)
        val accepted = synchronized(lock) {
            // The query is refused if the published link changed since resolve took its snapshot,
            // or if the client socket already closed. A refusal is still passed to complete, as an
            // error reply.
            if (resolverState.matchesLink(network, sequence) && !socket.closed.get()) {
                queries.add(exchange)
                true
            } else {
                false
            }
        }
        if (!accepted) {
            complete.invoke(AlwaysOnUtils.buildErrorReply(2, query))
            return
        }

        // Adding the listener before rechecking closed covers a close that happens in between. If
        // remove returns true, this thread took the listener back and must call stop itself.
        val stopListener = SystemDnsTcpListener(this, 7, exchange)
        socket.waiters.add(stopListener)
        if (socket.closed.get() && socket.waiters.remove(stopListener)) {
            stopListener.stop()
        }
        // The socket closed during setup, so rawQuery is skipped entirely.
        if (socket.closed.get()) {
            return
        }

        // The answer callback runs on resolver.executor. signal is the same one stored in the
        // PendingExchange, which ties cancelling the exchange to this query.
        DnsResolver.getInstance().rawQuery(
            network,
            query,
            DnsResolver.FLAG_EMPTY,
            resolver.executor,
            signal,
            DnsAnswerCallback(complete, query),
        )
    }

    /**
     * Called after resolverState changes. It dispatches work for every in-flight DnsResolver query
     * onto the executor, hands any outstanding cancelTask call to a daemon thread and resets
     * retryCount. While a refresh is pending, it requeues resetTask after 200 ms.
     */
    fun notifyResolverChanged() {
        queries.forEach { resolver.executor.execute(DispatchRunnable(26, it)) }
        val signal = cancelTask
        cancelTask = null
        retryCount = 0
        signal?.let {
            val thread = Thread(DispatchRunnable(27, it), "System DNS cancel")
            thread.isDaemon = true
            thread.start()
        }
        mainHandler.removeCallbacks(resetTask)
        if (refreshPending && !disposed) {
            mainHandler.postDelayed(resetTask, 200)
        }
        val state = resolverState
        Log.i(
            "VpnSystemDns",
            "Resolver network changed revision=${state.sequence} available=${state.current != null}",
        )
    }

    /**
     * Shutdown that runs only once. Under lock it clears the published link, bumps sequence so
     * earlier snapshots no longer equal it, empties sessions, releases readyLatch waiters and
     * unqueues both timers. The final work, including the taken cancelTask, runs on a daemon
     * thread outside the lock.
     */
    fun dispose() {
        val signal: Call?
        synchronized(lock) {
            if (disposed) return
            disposed = true
            // onNetworkUpdated ignores reports while active is true, so late callbacks cannot
            // republish a link after dispose.
            resolverState.active = true
            resolverState.pending = null
            resolverState.current = null
            resolverState.sequence += 1
            sessions.clear()
            refreshPending = false
            readyLatch.countDown()
            mainHandler.removeCallbacks(timeoutTask)
            mainHandler.removeCallbacks(resetTask)
            signal = cancelTask.also { cancelTask = null }
        }
        val thread = Thread(DispatchTask(this, 27, signal), "System DNS dispose")
        thread.isDaemon = true
        thread.start()
    }

    companion object {
        @JvmStatic
        fun deliverAnswer(
            socket: SocketExchange,
            ref: SystemDnsServer,
            query: ByteArray,
            link: NetworkLink,
            sequence: Long,
            answer: ByteArray,
        ) {
            val valid = synchronized(ref.lock) {
                ref.resolverState.matchesLink(link.network, sequence)
            }
            // Only a response to the same query id with the QR bit set is passed on
            val safeAnswer = answer.takeIf {
                // The DNS header is 12 bytes. For example, a query with id bytes 0x12 0x34 and a
                // 40-byte answer starting 0x12 0x34 0x81 passes, while byte 2 of 0x01 (QR clear)
                // or a 10-byte answer is replaced by an error reply.
                valid &&
                    it.size in 12..65_535 &&
                    query.size >= 2 &&
                    it[0] == query[0] &&
                    it[1] == query[1] &&
                    (it[2].toInt() and 0x80) != 0
            } ?: AlwaysOnUtils.buildErrorReply(2, query)
            socket.sendAndFinish(safeAnswer)
        }

        /**
         * Reports without capabilities or link properties are ignored; any other report releases
         * readyLatch. Changes apply only while active is false and the report is for
         * resolverState.pending. A usable network publishes its resolvers and an unusable one
         * clears the link; each change bumps sequence and calls notifyResolverChanged.
         */
        @JvmStatic
        fun onNetworkUpdated(
            ref: SystemDnsServer,
            network: Network,
            state: NetworkState,
        ) {
            val capabilities = state.capabilities ?: return
            val properties = state.linkProperties ?: return
            ref.readyLatch.countDown()

            // A blocked network, a VPN-transport network or a non-internet network is treated as
            // unusable and goes to the loss branch.
            val system = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                !state.blocked
            if (system) {
                // Skips loopback, wildcard and 198.18.0.0/15 addresses
                val routableDnsServers = mutableListOf<InetAddress>()
                properties.dnsServers.forEach { server ->
                    val bytes = server.address
                    val trusted = !server.isLoopbackAddress &&
                        !server.isAnyLocalAddress &&
                        !(bytes.size == 4 && (bytes[0].toInt() and 0xff) == 198 && ((bytes[1].toInt() and 0xff) in 18..19))
                    if (trusted) {
                        routableDnsServers.add(server)
                    }
                }
                val resolverIps = ArrayList<String>()
                for (server in routableDnsServers) {
                    // hostAddress may be null; such servers are left out of resolverIps.
                    val host = server.hostAddress
                    if (host != null) {
                        resolverIps.add(host)
                    }
                }
                val serverName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    properties.privateDnsServerName
                } else {
                    null
                }
                val privateDns = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && properties.isPrivateDnsActive
                // A network with neither plain resolvers nor a private DNS name is published as
                // null, the same as having no network.
                val unavailable = resolverIps.isEmpty() && serverName == null
                val link = NetworkLink(
                    network,
                    resolverIps,
                    serverName,
                    privateDns,
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                )
                val state2 = ref.resolverState
                val currentUpdate = !state2.active &&
                    state2.pending == network

                if (currentUpdate) {
                    val currentLink = if (unavailable) null else link
                    // Only a change by NetworkLink equality bumps sequence, so a repeated
                    // identical report does not call notifyResolverChanged.
                    if (currentLink != state2.current) {
                        state2.current = currentLink
                        state2.sequence += 1
                        ref.notifyResolverChanged()
                    }
                }
            } else {
                val state3 = ref.resolverState
                // The link is cleared only if one is published, so repeated loss reports bump
                // sequence once.
                val currentLoss = !state3.active &&
                    state3.pending == network &&
                    state3.current != null

                if (currentLoss) {
                    state3.current = null
                    state3.sequence += 1
                    ref.notifyResolverChanged()
                }
            }
        }

        /**
         * Path for releases without DnsResolver. It tries at most the first two resolver IPs, each
         * over UDP port 53 with a 1.8 s timeout. A malformed reply or an exception moves on to the
         * next server. If none succeeds, an error reply built from the query is returned.
         */
        fun queryUpstream(link: NetworkLink, query: ByteArray): ByteArray {
            val network = link.network
            var lastError: Exception? = null
            for (server in link.dns.take(2)) {
                try {
                    val address = InetAddress.getByName(server)
                    // Binding to link.network makes the query go out on that network regardless of
                    // the default route.
                    val response = DatagramSocket().use { socket ->
                        network.bindSocket(socket)
                        socket.soTimeout = 1_800
                        socket.connect(address, 53)
                        socket.send(DatagramPacket(query, query.size))
                        // A 65,535-byte buffer fits any UDP payload; copyOf trims it to the
                        // received length.
                        val buffer = DatagramPacket(ByteArray(65_535), 65_535)
                        socket.receive(buffer)
                        buffer.data.copyOf(buffer.length)
                    }
                    if (
                        response.size !in 12..65_535 ||
                        query.size < 2 ||
                        response[0] != query[0] ||
                        response[1] != query[1] ||
                        (response[2].toInt() and 0x80) == 0
                    ) {
                        continue
                    }
                    // Bit 0x02 of byte 2 is the TC flag. For example, 0x81 returns here, while
                    // 0x83 (QR and TC set) retries over TCP.
                    if ((response[2].toInt() and 0x02) == 0) {
                        return response
                    }
                    // Truncated UDP answer: repeat the query over TCP
                    network.socketFactory.createSocket().use { socket ->
                        socket.connect(InetSocketAddress(address, 53), 1_800)
                        socket.soTimeout = 1_800
                        DataOutputStream(socket.getOutputStream()).run {
                            // DNS over TCP prefixes each message with a two-byte length, which is
                            // written with writeShort and read back with readUnsignedShort.
                            writeShort(query.size)
                            write(query)
                            flush()
                        }
                        val input = DataInputStream(socket.getInputStream())
                        val size = input.readUnsignedShort()
                        return ByteArray(size).also(input::readFully)
                    }
                } catch (error: Exception) {
                    lastError = error
                }
            }
            return AlwaysOnUtils.buildErrorReply(2, query)
        }
    }
}
