/*
 * Shared function object that takes a pid and returns ProcStat.readStartTime for it under the
 * /proc directory.
 */
package app.vpn;

import java.io.File;

public final class ProcStartTimeFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        public static final ProcStartTimeFunction INSTANCE = new ProcStartTimeFunction("tunLeaseProcStartTime",
                "tunLeaseProcStartTime(ILjava/io/File;)Ljava/lang/Long;");

        @Override
        public final Object invoke(Object obj) {
            // The argument must be a Number, otherwise this cast throws ClassCastException.
            int pid = ((Number) obj).intValue();

            return ProcStat.readStartTime(pid, new File("/proc"));
        }

        public ProcStartTimeFunction(String name, String signature) {
            super(1, ProcStat.class, name, signature, 0);
        }
    }
