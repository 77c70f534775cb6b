/*
 * Static entry points that let other code drive the running VPN service and its tile. Most methods
 * read the active service instance and, if one exists, hand the work to the main looper or to the
 * service's background command handler. With no instance they fall back to updating stored tile
 * state, clearing the in-flight background command flag, or scheduling the engine for destruction.
 * Ownership checks run under the service instance lock, so the instance and its lifetime are read
 * together, while updateActiveState uses the active state lock. startBackgroundCommand sets the
 * in-flight flag before starting the service and clears it if the start throws.
 */
package app.vpn

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.norretix.quotahub.MihomoVpnService
import com.norretix.quotahub.VpnTileService

object VpnControl {
    @JvmStatic
    fun markDisconnected(context: Context) {
        // With a live service, it completes the background command and pushes "disconnected" to
        // both the tile label and the service control state; without one, it only clears the
        // in-flight flag and updates the label.
        val svc = MihomoVpnService.activeInstance
        if (svc != null) {
            svc.completeBackgroundCommand()
            VpnTileService.Companion.updateNodeLabel(context, "disconnected", null)
            svc.applyDartControlState("disconnected", null)
            return
        }
        MihomoVpnService.isBackgroundCommandInFlight = false
        VpnTileService.Companion.updateNodeLabel(context, "disconnected", null)
    }

    @JvmStatic
    fun matchesRecoveryOwner(owner: String?): Boolean = synchronized(MihomoVpnService.serviceInstanceLock) {
        // Uses ==, so a null owner matches when there is no instance or no recovery token.
        MihomoVpnService.activeInstance?.recoveryForeground?.token == owner
    }

    @JvmStatic
    fun isStopForegroundHeld(): Boolean = synchronized(MihomoVpnService.serviceInstanceLock) {
        // Returns false when there is no instance.
        MihomoVpnService.activeInstance?.stopForegroundHold?.hasActiveLease() == true
    }

    @JvmStatic
    fun postAction(action: String) {
        // This method and the two after it silently drop the call when no service is running;
        // otherwise the service callback runs later on the main thread.
        val svc = MihomoVpnService.activeInstance ?: return
        Handler(Looper.getMainLooper()).post { svc.onActionStarted(action) }
    }

    @JvmStatic
    fun postActionAsync(action: String) {
        val svc = MihomoVpnService.activeInstance ?: return
        Handler(Looper.getMainLooper()).post { svc.onActionSucceeded(action) }
    }

    @JvmStatic
    fun postError(action: String, error: String) {
        val svc = MihomoVpnService.activeInstance ?: return
        Handler(Looper.getMainLooper()).post { svc.onActionFailed(action, error) }
    }

    @JvmStatic
    fun processBackgroundCommand(context: Context) {
        val svc = MihomoVpnService.activeInstance ?: return
        // Runs on the service's background command handler, not on the main thread.
        svc.backgroundCommandHandler.post { svc.processBackgroundCommand() }
    }

    @JvmStatic
    fun notifyTileStatus(context: Context, status: String, message: String?) {
        val svc = MihomoVpnService.activeInstance
        if (svc == null) {
            // With no service, terminal statuses clear the in-flight flag, and only
            // "disconnected", or "error" with no active state, schedules the engine for
            // destruction.
            if (status == "disconnected" || status == "connected" || status == "error") {
                MihomoVpnService.isBackgroundCommandInFlight = false
            }
            if (status == "disconnected" || (status == "error" && MihomoVpnService.activeState == null)) {
                BackgroundEngine.scheduleDestroy()
            }
            return
        }
        var foregroundOwner: Owner? = null
        var activeLease: LeaseSnapshot? = null
        var generation = 0L
        synchronized(MihomoVpnService.serviceInstanceLock) {
            // Returns without posting when the instance was replaced or no longer owns its
            // lifetime, so a stale service never applies a status.
            if (MihomoVpnService.activeInstance !== svc || !svc.ownsCurrentServiceLifetime()) return
            // A new connect retires the current stop-foreground owner.
            if (status == "connecting") {
                LeaseController.retireCurrentOwner(svc.stopForegroundHold)
            }
            foregroundOwner = svc.stopForegroundOwner()
            activeLease = svc.stopForegroundHold.getActiveLease()
            val hold = svc.stopForegroundHold
            // Owner, lease and generation are captured under the locks, so the posted
            // applyTileStatus gets values read together even if the hold changes before the main
            // thread runs it.
            generation = synchronized(hold.lock) { hold.generation }
        }
        Handler(Looper.getMainLooper()).post {
            svc.applyTileStatus(foregroundOwner, generation, status, activeLease, message)
        }
    }

    @JvmStatic
    fun notifyTileMessage(context: Context, message: String?) {
        val svc = MihomoVpnService.activeInstance
        if (svc == null) {
            // With no service, the message is stored as a node action error only while the saved
            // tile says connected and a session state still exists.
            val state = VpnTileService.Companion.readState(context)
            if (state.status == "connected" && MihomoVpnService.activeState != null) {
                VpnTileService.Companion.setNodeActionError(context, message)
            }
            if (MihomoVpnService.activeState == null) {
                BackgroundEngine.scheduleDestroy()
            }
            return
        }
        val task = Runnable { svc.showTileMessage(context, message) }
        // On the main thread the message is shown at once, keeping its order relative to the
        // caller; otherwise it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
            return
        }
        Handler(Looper.getMainLooper()).post(task)
    }

    @JvmStatic
    fun startBackgroundCommand(context: Context, command: String) {
        // The flag is set before the start call and cleared again in the catch block if the start
        // throws.
        MihomoVpnService.isBackgroundCommandInFlight = true
        val intent = Intent(context, MihomoVpnService::class.java)
            .setAction("com.norretix.quotahub.vpn.BACKGROUND_COMMAND")
            .putExtra("background_command", command)
        // A foreground start is used only on API 26+ and only when no session is active.
        val canUseForeground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            MihomoVpnService.activeState == null
        try {
            if (canUseForeground) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            MihomoVpnService.isBackgroundCommandInFlight = false
            val state = VpnTileService.Companion.readState(context)
            if (command == "switchNextNode") {
                // A failed node switch records only a node action error and leaves the saved
                // status untouched.
                VpnTileService.Companion.setNodeActionError(context, "系统限制了后台切换，请打开 App 重试")
            } else {
                // For example, with no active state the result is "error"; a connect while the
                // tile says "connecting" gives "error"; any other command with a live session
                // gives "connected".
                val status = if (MihomoVpnService.activeState == null) {
                    "error"
                } else if (command == "connect") {
                    // A connect still in progress is reported as failed.
                    when (state.status) {
                        "connected" -> "connected"
                        "connecting" -> "error"
                        else -> state.status
                    }
                } else {
                    "connected"
                }
                // The stored mode, node and display name are saved back, so mainly the status and
                // message change.
                VpnTileService.Companion.saveState(
                    context,
                    status,
                    state.mode,
                    state.node,
                    "系统限制了后台操作，请打开 App 后重试",
                    "",
                    false,
                    state.nodeDisplay,
                )
            }
            val svc = MihomoVpnService.activeInstance
            if (svc != null) {
                // Posted so the live service reconciles on the main thread after the failed start.
                Handler(Looper.getMainLooper()).post { svc.reconcile() }
            }
        }
    }

    @JvmStatic
    fun updateActiveState(
        controllerPort: Int,
        secret: String,
        certFingerprint: String,
        socksPort: Int,
        corePid: Int,
        dnsSessionSnapshot: String?,
    ) {
        synchronized(MihomoVpnService.activeStateLock) {
            // Only an existing session is updated; its data plane and lease carry over.
            val current = MihomoVpnService.activeState ?: return
            // The fields reported by the core are replaced, while the data plane and tun lease are
            // taken from the current state.
            MihomoVpnService.activeState = VpnActiveState(
                controllerPort,
                secret,
                certFingerprint,
                socksPort,
                corePid,
                dnsSessionSnapshot,
                current.dataPlane,
                current.tunLease,
            )
            // These run while the lock is held, so the secret in the state, the service's DNS
            // secret and the renewed lease change together for other holders of this lock.
            MihomoVpnService.activeInstance?.dnsCoreSecret = secret
            DnsLeaseManager.INSTANCE.renewLease(secret)
        }
    }

    /**
     * Stops the VPN only when the live service owns its current lifetime and the
     * active state belongs to [corePid].
     */
    @JvmStatic
    fun tryStopVpn(corePid: Int): Boolean {
        // Non-positive pids are rejected before taking the lock.
        if (corePid <= 0) return false
        return synchronized(MihomoVpnService.serviceInstanceLock) {
            val svc = MihomoVpnService.activeInstance
                ?: return@synchronized MihomoVpnService.activeState == null
            if (!svc.ownsCurrentServiceLifetime()) {
                return@synchronized false
            }
            // With no active state there is nothing to stop, and this counts as success.
            val state = MihomoVpnService.activeState ?: return@synchronized true
            if (state.corePid != corePid) return@synchronized false

            svc.stopVpn(false, false)
            true
        }
    }

    @JvmStatic
    fun releaseRecovery(owner: String, action: String): String? = synchronized(MihomoVpnService.serviceInstanceLock) {
        val svc = MihomoVpnService.activeInstance ?: return@synchronized null
        if (!svc.ownsCurrentServiceLifetime()) return@synchronized null
        // The match is read before handleAction, which can change the token.
        val matched = svc.recoveryForeground.token == owner
        val retained = svc.recoveryForeground.handleAction(owner, action)
        // Releasing the last matching recovery token stops an idle service.
        if (action == "release" && matched && !svc.recoveryForeground.hasToken() &&
            MihomoVpnService.activeState == null) {
            // Cleanup is given the service's start generation, and the engine is then scheduled
            // for destruction; the method returns what handleAction gave, or null when there is no
            // owning service.
            svc.cleanupAndStopService(svc.startGeneration)
            BackgroundEngine.scheduleDestroy()
        }
        retained
    }

    /**
     * Refreshes the live service's connection-progress notification on its handler; with no
     * service there is nothing to refresh.
     */
    @JvmStatic
    fun refreshConnectionProgressNotification(context: Context) {
        val svc = MihomoVpnService.activeInstance ?: return
        svc.backgroundCommandHandler.post(VpnServiceTask(svc, 1))
    }
}
