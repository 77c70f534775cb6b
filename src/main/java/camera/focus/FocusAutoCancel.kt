package camera.focus

import android.util.Log
import proxy.DebugFlags
import core.CancelledException
import kotlinx.coroutines.delay

/**
 * Auto-cancels a pending focus and metering request.
 *
 * [triggerAutoCancel] waits [timeoutMs], then fails the pending
 * [continuation] with a [CancelledException], clears the pending cancel
 * slot of the [FocusController] state under its lock, refreshes that
 * state, and releases the [MeteringSession].
 */
class FocusAutoCancel(
    private val timeoutMs: Long,
    private val focusController: FocusController,
    private val meteringSession: MeteringSession,
    private val continuation: kotlinx.coroutines.CompletableDeferred<*>,
) {
    suspend fun triggerAutoCancel() {
        // Cancelling the coroutine during this delay throws, so none of the steps below run.
        delay(timeoutMs)

        if (DebugFlags.isEnabled("CXCP"))
            Log.d("CXCP", "triggerAutoCancel: auto-canceling after $timeoutMs ms")

        // Fail the waiting request instead of leaving it pending.
        continuation.completeExceptionally(
            CancelledException("Cancelled by cancelFocusAndMetering()"),
        )
        val state = focusController.state
        // The slot is cleared while holding state.lock, and refresh runs only after the lock is
        // released.
        synchronized(state.lock) {
            state.pendingCancel = null
        }
        state.refresh()
        meteringSession.release()
    }
}
