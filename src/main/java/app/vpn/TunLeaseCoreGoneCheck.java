/*
 * Decides whether a tracked process, given as a ProcessIdentity, should be treated as gone, by
 * reading its stat and cmdline files under /proc. A non-positive pid, an unreadable file, a dead
 * or zombie state, a start-time mismatch, or a command line without the expected core name all
 * leave the answer true.
 */
package app.vpn;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class TunLeaseCoreGoneCheck extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
        public static final TunLeaseCoreGoneCheck INSTANCE = new TunLeaseCoreGoneCheck("tunLeaseCoreGone",
                "tunLeaseCoreGone(Lcom/norretix/quotahub/TunLeaseCore;Ljava/io/File;)Z");

        public TunLeaseCoreGoneCheck(String name, String signature) {
            super(1, ProcStat.class, name, signature, 0);
        }

        // 进程仍存活、启动时间一致且命令行含 mihomo 时才返回 false，否则视为已消失
        @Override
        public final Object invoke(Object obj) {
            ProcessIdentity p = (ProcessIdentity) obj;
            Intrinsics.checkNotNullParameter(p, "p0");
            File procDir = new File("/proc");
            Long startTime = p.startTime;
            int pid = p.pid;
            boolean gone = true;
            // A pid of 0 or below is reported as gone without touching /proc.
            if (pid > 0) {
                check: {
                    String stat;
                    try {
                        stat = FilesKt.readText(new File(procDir, pid + "/stat"), Charsets.UTF_8);
                    } catch (Exception e) {
                        break check;
                    }
                    CharSequence state = "";
                    String afterName = StringsKt.substringAfterLast(stat, ')', "");
                    int length = afterName.length();
                    for (int i = 0; i < length; i++) {
                        if (!CharsKt.isWhitespace(afterName.charAt(i))) {
                            state = afterName.subSequence(i, afterName.length());
                            break;
                        }
                    }
                    String trimmed = state.toString();
                    Intrinsics.checkNotNullParameter(trimmed, "<this>");
                    // An empty remainder, such as a stat line with no closing parenthesis, leaves
                    // firstChar null, and the process counts as gone.
                    Character firstChar = trimmed.length() == 0 ? null : Character.valueOf(trimmed.charAt(0));
                    if (firstChar != null) {
                        char stateChar = firstChar.charValue();
                        // The dead states X or x and the zombie state Z count as gone.
                        if (stateChar != 'X' && stateChar != 'Z' && stateChar != 'x') {
                            // The start time is compared only when one was recorded, so with a
                            // null start time only the state and the command line decide.
                            if (startTime != null) {
                                Long actualStart = ProcStat.readStartTime(pid, procDir);
                                if (actualStart == null || actualStart.longValue() != startTime.longValue()) {
                                    break check;
                                }
                            }
                            String cmdline;
                            try {
                                cmdline = FilesKt.readText(new File(procDir, pid + "/cmdline"), Charsets.UTF_8);
                            } catch (Exception e) {
                                break check;
                            }
                            // The name match ignores case, and an empty cmdline counts as gone.
                            if (cmdline.length() != 0 && StringsKt.contains(cmdline, "mihomo", true)) {
                                gone = false;
                            }
                        }
                    }
                }
            }
            return Boolean.valueOf(gone);
        }
    }
