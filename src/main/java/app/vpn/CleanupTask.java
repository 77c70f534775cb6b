/*
 * Gets the always-on journal entry from the host's JournalStore. When the entry is an Ok record
 * with an attempt mark, it searches the recorded process exits for a main-process exit inside that
 * attempt's time window. It then queues an ActionTask with the entry and the resulting ExitCheck
 * on the host's executor. The ExitCheck is null when there is no Ok record, no attempt mark, or
 * when sdkInt is below 30.
 */
package app.vpn;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.os.Build;

import app.common.ValueHolder;
import app.connection.JournalStore;
import kotlin.jvm.functions.Function0;
import env.AlwaysOnHost;
import app.proxy.JournalEntry;
import app.task.SerialExecutor;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class CleanupTask implements Function0 {
        public final AlwaysOnController controller;
        public final int sdkInt;
        public final long windowMs;

        public CleanupTask(int sdkInt, long windowMs, AlwaysOnController alwaysOnController) {
            this.controller = alwaysOnController;
            this.sdkInt = sdkInt;
            this.windowMs = windowMs;
        }

        @Override
        public final Object invoke() {
            AlwaysOnController alwaysOnController = this.controller;
            AlwaysOnHost host = alwaysOnController.host;
            // The list starts empty, so a failed history read or an older platform yields no
            // matching exit instead of an error.
            Iterable exitRecords = CollectionsKt.emptyList();
            JournalEntry journalEntry;
            try {
                File file = (File) ((JournalStore) host.journal).file;
                try {
                    Intrinsics.checkNotNullParameter(file, "file");
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception ignored) {
                }
                journalEntry = ((JournalStore) host.journal).read();
            } catch (Exception e) {
                // Any exception on the journal path becomes a Corrupt entry tagged io, so the
                // queued task still gets an entry to act on.
                journalEntry = new Corrupt("io");
            }
            Ok ok = journalEntry instanceof Ok ? (Ok) journalEntry : null;
            ExitCheck exitCheck;
            if (ok != null) {
                AoRecord record = ok.record;
                AttemptMark attemptMark = record.attempt;
                if (attemptMark != null) {
                    try {
                        ExitHistory exitHistory = (ExitHistory) ((ValueHolder) host.exitHistoryHolder).value;
                        // Exit reasons are read only when both the history's layoutId and the
                        // device SDK level are at least 30. Any exception while reading leaves the
                        // list empty.
                        if (exitHistory.layoutId >= 30 && Build.VERSION.SDK_INT >= 30) {
                            exitRecords = exitHistory.readExitReasons();
                        }
                    } catch (Exception ignored) {
                    }
                    long since = attemptMark.sinceWallMs;
                    long lastCheck = record.lastExitCheckMs;
                    // This uses the sdkInt passed to the constructor, not the device level, so
                    // below 30 the result is null even if records were read.
                    if (this.sdkInt >= 30) {
                        long windowEnd = this.windowMs + since;
                        ArrayList mainExits = new ArrayList();
                        for (Object obj : exitRecords) {
                            if (((ExitRecord) obj).mainProcess) {
                                mainExits.add(obj);
                            }
                        }
                        ArrayList inWindow = new ArrayList();
                        Iterator it = mainExits.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            long timestamp = ((ExitRecord) next).timestampWallMs;
                            // A record counts only if its time is within since to since plus
                            // windowMs, both ends included, and is later than lastExitCheckMs.
                            // Example: since 1000, windowMs 500 and lastCheck 1200 accept times
                            // 1201 to 1500.
                            if (since <= timestamp && timestamp <= windowEnd && timestamp > lastCheck) {
                                inWindow.add(next);
                            }
                        }
                        // This picks the record with the largest timestamp. On a tie the first one
                        // seen is kept, because only a strictly later time replaces it.
                        Object latest = null;
                        Iterator it2 = inWindow.iterator();
                        if (it2.hasNext()) {
                            latest = it2.next();
                            if (it2.hasNext()) {
                                long latestTime = ((ExitRecord) latest).timestampWallMs;
                                do {
                                    Object next2 = it2.next();
                                    long nextTime = ((ExitRecord) next2).timestampWallMs;
                                    if (latestTime < nextTime) {
                                        latest = next2;
                                        latestTime = nextTime;
                                    }
                                } while (it2.hasNext());
                            }
                        }
                        ExitRecord exitRecord = (ExitRecord) latest;
                        if (exitRecord == null) {
                            // When no exit matches, the previous checkpoint is kept and no crash
                            // is reported.
                            exitCheck = new ExitCheck(lastCheck, false);
                        } else {
                            ExitReason exitReason = exitRecord.kind;
                            exitReason.getClass();
                            // The checkpoint moves to the exit's time and never goes back, because
                            // of max. The crash flag is true only for CRASH, CRASH_NATIVE or ANR,
                            // and other exit kinds still move the checkpoint.
                            exitCheck = new ExitCheck(Math.max(lastCheck, exitRecord.timestampWallMs), exitReason == ExitReason.CRASH || exitReason == ExitReason.CRASH_NATIVE || exitReason == ExitReason.ANR);
                        }
                    } else {
                        exitCheck = null;
                    }
                } else {
                    exitCheck = null;
                }
            } else {
                exitCheck = null;
            }
            ((SerialExecutor) host.executor).execute(new ActionTask(alwaysOnController, journalEntry, exitCheck, 0));
            return Unit.INSTANCE;
        }
    }
