/*
 * Ends one control invocation and posts the reply for its ControlAction to AlwaysOnController. The
 * invocation is removed from sessions and counters first. CANCEL and TEARDOWN take the cached
 * target id out of cache. With a bridge marker they drop that target from activeTargets and
 * entries and reply BarrierDone; without one they reply ControlFailed. PROBE replies with an
 * INTERNAL HandoffAck, and every other action replies ControlFailed.
 */
package app.vpn;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SessionStopTask implements Function0 {
    public final AlwaysOnController manager;
    public final long invocationId;
    public final Control control;
    public final BridgeMarker bridge;

    public SessionStopTask(AlwaysOnController alwaysOnController, long j, Control command, BridgeMarker bridgeMarker) {
        this.manager = alwaysOnController;
        this.invocationId = j;
        this.control = command;
        this.bridge = bridgeMarker;
    }

    @Override
    public final Object invoke() {
        StateBase controlFailed;
        // This uses the task's own id, while the replies below use the command's invocationId.
        this.manager.sessions.remove(Long.valueOf(this.invocationId));
        this.manager.counters.remove(Long.valueOf(this.invocationId));
        Control command = this.control;
        long j = command.invocationId;
        ControlAction action = command.kind;
        switch (action) {
            case HANDOFF:
                controlFailed = new ControlFailed(j);
                break;
            case PROBE:
                controlFailed = new HandoffAck(j, command.aoRev, VpnErrorCode.INTERNAL);
                break;
            case CANCEL:
            case TEARDOWN:
                // The cache entry is removed even when no marker is present, so a later lookup for
                // this id finds nothing.
                Long l = (Long) this.manager.cache.remove(Long.valueOf(j));
                // bridge is typed BridgeMarker, so this test fails only when it is null.
                if (!(this.bridge instanceof BridgeMarker)) {
                    controlFailed = new ControlFailed(j);
                    break;
                } else {
                    // With no cached target, only BarrierDone is posted.
                    if (l != null) {
                        long jLongValue = l.longValue();
                        this.manager.activeTargets.remove(jLongValue);
                        Function1 removed = (Function1) this.manager.entries.remove(Long.valueOf(jLongValue));
                    }
                    controlFailed = new BarrierDone(j);
                    break;
                }
            case STOP:
                controlFailed = new ControlFailed(j);
                break;
            case RETURN:
                controlFailed = new ControlFailed(j);
                break;
            default:
                // This is reached only for an action value not listed above.
                throw new NoWhenBranchMatchedException();
        }
        this.manager.postEvent(controlFailed);
        return Unit.INSTANCE;
    }
}
