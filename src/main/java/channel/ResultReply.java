package channel;

import android.os.Handler;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reply paths of a method call answered off the main thread. Kind 2 posts result.success(value) to
 * the main handler; kind 3 passes only the first value on to the kind-2 reply it wraps.
 */
public final class ResultReply {
    public final Object target;
    public final int kind;
    public final Object next;

    public ResultReply(Object target, int kind, Object next) {
        this.target = target;
        this.kind = kind;
        this.next = next;
    }

    public final void complete(Object value) {
        if (kind == 2) {
            MethodChannel.Result result = (MethodChannel.Result) next;
            ((Handler) target).post(() -> result.success(value));
        } else if (((AtomicBoolean) target).compareAndSet(false, true)) {
            ((ResultReply) next).complete(value);
        }
    }
}
