/*
 * Function reference to Thread.sleep that can be used as a Kotlin Function1: invoke accepts the
 * milliseconds as any Number and sleeps the calling thread.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SleepCall extends FunctionReferenceImpl implements Function1 {
    public static final SleepCall SLEEP_CALL = new SleepCall(1, Thread.class, "sleep", "sleep(J)V", 0);

    public SleepCall(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            long longValue = ((Number) obj).longValue();
            Thread.sleep(longValue);
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // InterruptedException is rethrown unchanged, not wrapped, even though invoke declares
            // no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as InterruptedException unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
