// AbortFlowException is kotlinx-coroutines internal with no public counterpart; these collectors are that library's own.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.connection

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Receives values from a flow and handles each one in one of five ways, picked by `stage`;
 * `payload` and `target` are cast to a different type in each branch. Stage 0 notifies listeners
 * when a named resource becomes available. Stage 1 reacts to session phase changes by opening or
 * releasing a `SessionController` and updating a `ConnectionHandle`. Stages 2 and 3 use a
 * predicate to forward values or capture one, and stop collection with `AbortFlowException`. Any
 * other stage runs an action on each value and then passes it downstream.
 */
internal class ConnectionFlowAdapter(
    private val payload: Any?,
    private val stage: Int,
    private val target: Any?,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (stage) {
            0 -> (value as ResourceEvent).also { event ->
                if (event.name == payload) {
                    Log.d(
                        "CXCP",
                        "${ResourceEvent.label(event.name)} has become available! Notifying listeners...",
                    )
                    for (listener in (target as ListenerRegistry<Unit>).listeners) {
                        listener.onAvailable(Unit)
                    }
                }
            }

            1 -> when (value) {
                is PhaseState.Origin -> {
                    val controller = (payload as Ref.ObjectRef<SessionController>).element
                    val request = value.request
                    // The state check and the request store share `controller.lock`, so a switch
                    // to CLOSING cannot slip between them; in CLOSING or CLOSED the request is
                    // dropped.
                    synchronized(controller.lock) {
                        val state = controller.state
                        if (state != SessionState.CLOSING && state != SessionState.CLOSED) {
                            controller.pendingRequest = request
                            // `openSession` runs in the controller's scope, and `emit` returns
                            // without waiting for it.
                            controller.scope.launch { controller.openSession() }
                        }
                    }
                }

                is PhaseState.AlwaysOnObservation -> with(payload as Ref.ObjectRef<SessionController>) {
                    element.release()
                }

                is PhaseState.SessionFailure -> {
                    with(payload as Ref.ObjectRef<SessionController>) { element.release() }
                    val handle = target as ConnectionHandle
                    synchronized(handle.lock) {
                        // A handle that is already closed is left alone, and no signal fires.
                        if (!handle.isClosed()) {
                            val error = value.info
                            if (error != null) {
                                handle.lastError = error
                                val code = error.code
                                // Codes 6, 1 and 2 count as an ordinary disconnect rather than an error.
                                if (code == 6 || (code == 1 || code == 2)) {
                                    handle.status = ConnectionStatus.DISCONNECTED
                                    Log.d("CXCP", "$handle is disconnected")
                                } else {
                                    handle.status = ConnectionStatus.FAILED
                                    Log.d("CXCP", "$handle encountered error: ${ConnectionError.label(error.code)}")
                                }
                            } else {
                                // A failure with no error info counts as a normal close.
                                handle.status = ConnectionStatus.CLOSED
                            }
                            // The signal fires after the new status is set and before `cleanUp`,
                            // all while holding the handle's lock.
                            handle.statusSignal.fire()
                            handle.cleanUp()
                        }
                    }
                }

                else -> Unit
            }

            2 -> {
                // With the predicate x < 3 and values 1, 2, 3, 4, it forwards 1 and 2, then aborts
                // at 3 without forwarding it.
                if (!(payload as suspend (Any?) -> Boolean)(value)) {
                    throw AbortFlowException(this)
                }
                (target as FlowCollector<Any?>).emit(value)
            }

            3 -> {
                // The first matching value is stored and collection stops; if nothing matches,
                // `element` is not changed.
                if ((payload as suspend (Any?) -> Boolean)(value)) {
                    (target as Ref.ObjectRef<Any?>).element = value
                    throw AbortFlowException(this)
                }
            }

            else -> {
                val upstream = payload as FlowCollector<Any?>
                (target as suspend (Any?) -> Any?).invoke(value)
                // A value is forwarded only after the action on it has completed.
                upstream.emit(value)
            }
        }
    }
}
