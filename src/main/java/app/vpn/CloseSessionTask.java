/*
 * Builds and posts an event to AlwaysOnController when a session ends, is refused, or a journal
 * write fails, selected by kind. Kind 0 drops the session from the controller's entries and
 * activeTargets, turns the stored outcome name into a VpnErrorCode, and posts an InvocationResult.
 * Kind 1 posts a BUSY InvocationResult, and any other kind posts a failed JournalWritten.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import java.util.Iterator;

public final class CloseSessionTask implements Function0 {
    public final int kind;
    public final AlwaysOnController manager;
    public final long sessionId;
    /** Name of the VpnErrorCode the session ended with (kind 0), as its trigger received it. */
    public final String outcomeName;

    /**
     * With this constructor outcomeName is null, so kind 0 would report INTERNAL.
     */
    public CloseSessionTask(int i, long j, AlwaysOnController alwaysOnController) {
        this(i, j, alwaysOnController, null);
    }

    public CloseSessionTask(int i, long j, AlwaysOnController alwaysOnController, String outcomeName) {
        this.kind = i;
        this.manager = alwaysOnController;
        this.sessionId = j;
        this.outcomeName = outcomeName;
    }

    @Override
    public final Object invoke() {
        Unit unitValue = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                AlwaysOnController controller = this.manager;
                // The session's bookkeeping is removed before the result is posted.
                controller.entries.remove(Long.valueOf(this.sessionId));
                controller.activeTargets.remove(this.sessionId);
                Iterator iterator = VpnErrorCode.getEntries().iterator();
                VpnErrorCode code = null;
                // The match is an exact, case-sensitive name comparison. For example "BUSY"
                // resolves to BUSY, while "busy" or null finds nothing.
                while (iterator.hasNext()) {
                    VpnErrorCode candidate = (VpnErrorCode) iterator.next();
                    if (Intrinsics.areEqual(candidate.name(), this.outcomeName)) {
                        code = candidate;
                        break;
                    }
                }
                // A missing or unknown name falls back to INTERNAL.
                if (code == null) {
                    code = VpnErrorCode.INTERNAL;
                }
                // A CONNECTED outcome is logged and then reported as INTERNAL.
                if (code == VpnErrorCode.CONNECTED) {
                    try {
                        AlwaysOnUtils.logInfo("connected_without_session");
                    } catch (Exception e) {
                        // A logging failure is logged by exception class name. If that also fails
                        // it is ignored, so the event is still posted.
                        try {
                            AlwaysOnUtils.logInfo("host_call_failed_" + e.getClass().getSimpleName());
                        } catch (Exception e2) {
                        }
                    }
                    code = VpnErrorCode.INTERNAL;
                }
                // The third and fourth arguments are always 0L and null here.
                controller.postEvent(new InvocationResult(this.sessionId, code, 0L, null));
                break;
            }
            case 1:
                this.manager.postEvent(new InvocationResult(this.sessionId, VpnErrorCode.BUSY, 0L, null));
                break;
            default:
                // Every kind other than 0 and 1 lands here and reports the write as not done.
                this.manager.postEvent(new JournalWritten(this.sessionId, false));
                break;
        }
        return unitValue;
    }
}
