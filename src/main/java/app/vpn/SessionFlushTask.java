/*
 * Drains AlwaysOnController work in one of two modes. Mode 0 dispatches every queued effect,
 * lowest code first, then calls flushDeferred, keeping stateDirty true only while this runs. Any
 * other mode clears activeTargets and invokes every stored entry callback with null. It then
 * invokes every session callback with BridgeMarker.INSTANCE when that session's counter is CANCEL,
 * or null otherwise.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Map;

public final class SessionFlushTask implements Function0 {
    public final int mode;
    public final AlwaysOnController manager;

    public SessionFlushTask(AlwaysOnController alwaysOnController, int i) {
        this.mode = i;
        this.manager = alwaysOnController;
    }

    @Override
    public final Object invoke() {
        Unit unitValue = Unit.INSTANCE;
        switch (this.mode) {
            case 0: {
                AlwaysOnController controller = this.manager;
                ArrayList arrayList = controller.effects;
                controller.reloadPending = false;
                // stateDirty is reset in the finally block, so it is false again even if a
                // dispatch throws.
                controller.stateDirty = true;
                try {
                    controller.evaluationPending = false;
                    // The list is checked again after each dispatch, so effects added while
                    // dispatching are also drained before flushDeferred runs.
                    while (!arrayList.isEmpty()) {
                        // Dispatch the pending effect with the lowest code first.
                        int size = arrayList.size();
                        int best = 0;
                        for (int i = 1; i < size; i++) {
                            // The strict comparison keeps the earliest of equal codes. For example
                            // codes [3,1,1] are dispatched in the order 1 (index 1), 1 (old index
                            // 2), 3.
                            if (((StateBase) arrayList.get(i)).code < ((StateBase) arrayList.get(best)).code) {
                                best = i;
                            }
                        }
                        arrayList.get(best);
                        controller.dispatch((StateBase) arrayList.remove(best));
                    }
                    controller.flushDeferred();
                } finally {
                    controller.stateDirty = false;
                }
                break;
            }
            default: {
                AlwaysOnController controller = this.manager;
                // Snapshots are taken first so the loops are not disturbed if a callback changes
                // entries or sessions.
                ArrayList arrayList2 = new ArrayList<>(controller.entries.values());
                ArrayList arrayList3 = new ArrayList<>(controller.sessions.entrySet());
                controller.activeTargets.clear();
                for (Object transform : arrayList2) {
                    ((Function1) transform).invoke(null);
                }
                for (Object o : arrayList3) {
                    Map.Entry entry = (Map.Entry) o;
                    Intrinsics.checkNotNull(entry);
                    Object key = entry.getKey();
                    Intrinsics.checkNotNullExpressionValue(key, "component1(...)");
                    Long l = (Long) key;
                    Object value = entry.getValue();
                    Intrinsics.checkNotNullExpressionValue(value, "component2(...)");
                    ((Function1) value).invoke(controller.counters.get(l) == ControlAction.CANCEL ? BridgeMarker.INSTANCE : null);
                }
                break;
            }
        }
        return unitValue;
    }
}
