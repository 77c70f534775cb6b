/*
 * Runs the always-on controller under Robolectric with AoConfig(FULL, 35, 7) and checks how it
 * handles its events against the journal file in the app's files directory. Each test seeds or
 * corrupts the journal, calls start to post InitState and settle, then posts further events and
 * inspects the controller's state or the files on disk. Work moves between the host's serial
 * executor and the main looper, so settle has to drain both. The backoffSequence test calls
 * AlwaysOnUtils.retryDelay directly.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import env.AlwaysOnHost;

/** The always-on controller as AlwaysOnApplication builds it, at a level other than OFF. */
@RunWith(RobolectricTestRunner.class)
public class AlwaysOnControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file name AlwaysOnHost gives the journal, so writing it here decides what
     * the controller loads on init.
     */
    private final File journal = new File(app.getFilesDir(), "always_on.journal");

    private AlwaysOnController start() throws Exception {
        // Each call builds a fresh host and controller over the same files directory, which is how
        // a test simulates a process restart.
        AlwaysOnController c = new AlwaysOnController(new AlwaysOnHost(app, 35), new AoConfig(DiagnosticLevel.FULL, 35, 7L));
        c.postEvent(InitState.INSTANCE);
        settle(c);
        return c;
    }

    // Lets the journal executor and the main looper run until both are idle.
    private static void settle(AlwaysOnController c) throws Exception {
        // Each round blocks on an empty job, which completes only after every job queued before it
        // on the serial executor, and then runs pending main-looper tasks, which may queue more
        // journal work. A chain of more than six such hops would be left unsettled.
        for (int i = 0; i < 6; i++) {
            c.host.executor.submit(() -> { }).get();
            ShadowLooper.idleMainLooper();
        }
    }

    private void writeJournal(AoRecord record) throws Exception {
        // StateSchema.encode writes the record in the same text form the controller reads back, so
        // the controller starts as if it had saved this record itself.
        Files.write(journal.toPath(), StateSchema.encode(record).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void initLoadsAbsentJournalAndIdles() throws Exception {
        AlwaysOnController c = start();
        assertEquals(ConnectionState.IDLE, c.state.runState);
        assertEquals(StoreLoadState.OK, c.state.journal);
        assertEquals(ArmState.NONE, c.state.record.desired);
    }

    @Test
    public void savedRecordIsReadBackAfterRestart() throws Exception {
        AlwaysOnController first = start();
        first.postEvent(SystemEntry.SYSTEM);
        settle(first);
        AoRecord saved = first.state.record;
        assertEquals(ArmState.ARMED, saved.desired);
        AlwaysOnController second = start();
        assertEquals(saved.desired, second.state.record.desired);
        assertEquals(saved.aoRev, second.state.record.aoRev);
        assertEquals(7L, second.state.record.crashVersionCode);
    }

    @Test
    public void corruptJournalIsQuarantined() throws Exception {
        // Text the schema cannot read back: the controller must report the journal CORRUPT and
        // stop in NEEDS_USER rather than idle.
        Files.write(journal.toPath(), "schema=1\nrev=x\n".getBytes(StandardCharsets.UTF_8));
        AlwaysOnController c = start();
        assertEquals(StoreLoadState.CORRUPT, c.state.journal);
        assertEquals(ConnectionState.NEEDS_USER, c.state.runState);
        // Saving with quarantineFirst moves the bad journal aside and writes the record in its place.
        new ActionTask(c, new PersistCommand(c.state.record, true), c.snapshotEnvironment(), 1).invoke();
        settle(c);
        File bad = new File(app.getFilesDir(), "always_on.journal.bad");
        assertEquals("schema=1\nrev=x\n", new String(Files.readAllBytes(bad.toPath()), StandardCharsets.UTF_8));
        // After the quarantine the journal file holds the re-saved record, which reads back as Ok.
        assertTrue(c.host.journal.read() instanceof Ok);
    }

    @Test
    public void systemRestoreConnectsOnASuccessfulAttempt() throws Exception {
        // An armed record with config "cfg-1". The successful result below names the same config.
        writeJournal(new AoRecord(1L, 1L, ArmState.ARMED, null, "cfg-1", 0L, 0, null, 0, 7L, 0L, LastStopReason.NONE, 7L));
        AlwaysOnController c = start();
        c.postEvent(SystemEntry.SYSTEM);
        settle(c);
        assertEquals(ConnectionState.ATTEMPTING, c.state.runState);
        // Passing the controller's own attemptId ties the result to the attempt it started, and
        // the 5 becomes the sessionId.
        c.postEvent(new InvocationResult(c.state.attemptId, VpnErrorCode.CONNECTED, 5L, "cfg-1"));
        settle(c);
        assertEquals(ConnectionState.CONNECTED, c.state.runState);
        assertEquals(5L, c.state.sessionId);
    }

    @Test
    public void staleTimerTokenIsIgnored() throws Exception {
        AlwaysOnController c = start();
        AoState before = c.state;
        // Token 12345 belongs to no timer the controller set, so the event must leave AoState
        // equal to before and only log stale_timer_BACKOFF_DUE under the AlwaysOn tag.
        c.postEvent(new TimerFired(TimerKind.BACKOFF_DUE, 12345L));
        settle(c);
        assertEquals(before, c.state);
        assertTrue(ShadowLog.getLogsForTag("AlwaysOn").stream().anyMatch(l -> l.msg.equals("stale_timer_BACKOFF_DUE")));
    }

    @Test
    public void exitAfterAttemptMarkCountsAsCrash() throws Exception {
        long since = System.currentTimeMillis() - 60000L;
        // The attempt mark is one minute old, and the exit record below is a crash one second
        // after it. Init must count exactly one crash and remember the exit's timestamp as
        // lastExitCheckMs.
        writeJournal(new AoRecord(1L, 1L, ArmState.ARMED, null, null, 0L, 0, new AttemptMark(since, null), 0, 7L, 0L, LastStopReason.NONE, 7L));
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setProcessName(app.getPackageName())
                .setReason(ApplicationExitInfo.REASON_CRASH).setTimestamp(since + 1000L).build());
        AlwaysOnController c = start();
        assertEquals(1, c.state.record.crashCount);
        assertEquals(since + 1000L, c.state.record.lastExitCheckMs);
    }

    @Test
    public void backoffSequence() {
        // A jitter input of 0.5 gives the undisturbed delay for attempts 1 to 7: 1 s, 3 s, 10 s,
        // 30 s, 60 s, then 5 min, which stays at 5 min.
        long[] expected = {1000L, 3000L, 10000L, 30000L, 60000L, 300000L, 300000L};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(Long.valueOf(expected[i]), AlwaysOnUtils.retryDelay(DiagnosticLevel.FULL, i + 1, 0.5d));
        }
        // Jitter is at most 10% either way; BASIC gives up after three delays.
        assertEquals(Long.valueOf(3300L), AlwaysOnUtils.retryDelay(DiagnosticLevel.FULL, 2, 1.0d));
        // The attempt-2 base of 3000 ms becomes 3300 ms (×1.1) with input 1.0 and 2700 ms (×0.9)
        // with input 0.0.
        assertEquals(Long.valueOf(2700L), AlwaysOnUtils.retryDelay(DiagnosticLevel.FULL, 2, 0.0d));
        // BASIC has only three delays, so a fourth attempt gets null.
        assertNull(AlwaysOnUtils.retryDelay(DiagnosticLevel.BASIC, 4, 0.5d));
    }

    @Test
    public void pauseEndsAfterReboot() throws Exception {
        // The global boot_count is 6 while the pause was written with 5. The test expects init to
        // end the pause as after a reboot: desired returns to ARMED, lastReason becomes
        // PAUSE_EXPIRED_REBOOT and aoRev goes from 1 to 2.
        Settings.Global.putInt(app.getContentResolver(), "boot_count", 6);
        long offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        AoPause pause = new AoPause(5L, offset, SystemClock.elapsedRealtime(), 7L);
        writeJournal(new AoRecord(1L, 1L, ArmState.SUSPENDED, pause, null, 0L, 0, null, 0, 7L, 0L, LastStopReason.PAUSED_BY_USER, 7L));
        AlwaysOnController c = start();
        assertEquals(ArmState.ARMED, c.state.record.desired);
        assertEquals(LastStopReason.PAUSE_EXPIRED_REBOOT, c.state.record.lastReason);
        assertEquals(2L, c.state.record.aoRev);
        assertFalse(c.state.runState == ConnectionState.SUSPENDED);
    }
}
