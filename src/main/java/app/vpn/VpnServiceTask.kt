/*
 * Runnable that picks one MihomoVpnService action by mode: 0 reconciles the connect command, 1
 * refreshes progress, 2 rebuilds the channel and notifications, and other values redraw only while
 * service is still activeInstance.
 */
package app.vpn

import com.norretix.quotahub.MihomoVpnService

class VpnServiceTask(
    private val service: MihomoVpnService,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> MihomoVpnService.reconcileConnectCommand(service)
            1 -> service.refreshConnectionProgressNotification()
            2 -> {
                service.createNotificationChannel()
                service.updateConnectedNotification()
                service.refreshConnectionProgressNotification(false)
            }
            else -> MihomoVpnService.activeInstance?.takeIf { it === service }?.redrawOngoingNotification()
        }
    }
}
