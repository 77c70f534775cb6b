/*
 * Keeps the VPN control state shown by the quick-settings tiles in a private SharedPreferences
 * file, and drives tile refreshes and connect feedback from it. saveState and setNodeActionError
 * sanitise values and bump a revision counter only when a visible field or the process epoch
 * changes, then refresh the tiles. readState rebuilds a VpnControlState and fills in defaults for
 * missing keys. updateTileFromState repairs transitional or busy states left stale by a timeout or
 * by a service that is no longer running. The synchronized methods share one monitor, while
 * pending-feedback time and epoch live in static fields of the tile service.
 */
package app.vpn;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.service.quicksettings.TileService;

import app.proxy.ConnectionDetailFormatter;

import camera.focus.ConnectFeedbackRunnable;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.VpnNodeTileService;
import com.norretix.quotahub.VpnTileService;

import java.lang.ref.Reference;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TileStateStore {

    /**
     * Opens the state file in private mode. When any of the keys node, error or node_error is
     * present, it removes all three with a synchronous commit before returning, so callers never
     * see them; the live fields use node_label, control_error and node_action_error.
     */
    public final synchronized SharedPreferences getStatePrefs(Context context) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        sharedPreferences = context.getSharedPreferences("vpn_tile_state", 0);
        if (sharedPreferences.contains("node") || sharedPreferences.contains("error") || sharedPreferences.contains("node_error")) {
            editor = sharedPreferences.edit();
            editor.remove("node");
            editor.remove("error");
            editor.remove("node_error");
            editor.commit();
        }
        return sharedPreferences;
    }

    /**
     * Returns the next pending-feedback epoch and wraps to 1 instead of overflowing: 7 gives 8,
     * and Long.MAX_VALUE gives 1.
     */
    public static long nextTileConnectEpoch() {
        long j5 = VpnTileService.pendingTileConnectFeedbackEpoch;
        if (j5 != Long.MAX_VALUE) {
            return 1 + j5;
        }
        return 1L;
    }

    /**
     * Supplies an empty string and false for announcementReady. Bit 128 of the mask blanks the
     * display label: mask 96 passes str5 through, while 224 (128 + 64 + 32) replaces it with an
     * empty string.
     */
    public static void saveTileState(TileStateStore tileStateStore, Context context, String str, String str2, String str3, String str4, String str5, int i) {
        tileStateStore.saveState(context, str, str2, str3, str4, "", false, (i & 128) != 0 ? "" : str5);
    }

    /**
     * VpnUtils.pendingDecision weighs the pending feedback time, the current time, the status,
     * announcement readiness and the keyguard lock. NO_PENDING and KEEP_PENDING change nothing.
     * DROP clears the pending time and advances the epoch. A show action advances the epoch,
     * builds localized text and posts it to the visible tile handler with that epoch and the
     * revision.
     */
    public final synchronized void showConnectFeedback(Context context, String status, boolean announcementReady, long revision) {
        String xTranslate;
        long j6 = VpnTileService.pendingTileConnectFeedbackAtMs;
        long jCurrentTimeMillis = System.currentTimeMillis();
        Object systemService2 = context.getSystemService("keyguard");
        String failureText = null;
        KeyguardManager keyguardManager = systemService2 instanceof KeyguardManager ? (KeyguardManager) systemService2 : null;
        PendingAction pendingActionPendingDecision = VpnUtils.pendingDecision(j6, jCurrentTimeMillis, status, announcementReady, keyguardManager != null && keyguardManager.isKeyguardLocked());
        if (pendingActionPendingDecision == PendingAction.NO_PENDING || pendingActionPendingDecision == PendingAction.KEEP_PENDING) {
            return;
        }
        if (pendingActionPendingDecision == PendingAction.DROP) {
            VpnTileService.pendingTileConnectFeedbackAtMs = 0L;
            VpnTileService.pendingTileConnectFeedbackEpoch = nextTileConnectEpoch();
            return;
        }
        VpnTileService.pendingTileConnectFeedbackEpoch = nextTileConnectEpoch();
        long j7 = VpnTileService.pendingTileConnectFeedbackEpoch;
        AppLanguage appLanguageCurrentLanguage = LanguageSettings.currentLanguage(context);
        switch (pendingActionPendingDecision) {
            case SHOW_CONNECTED: {
                VpnControlState state = readState(context);
                Intrinsics.checkNotNullParameter(appLanguageCurrentLanguage, "lang");
                String nodeText = ConnectionDetailFormatter.format(state);
                // A blank node description yields the plain fixed message; otherwise the
                // translated description is inserted into the formatted one.
                if (StringsKt.isBlank(nodeText)) {
                    xTranslate = Localizer.translate("\u5df2\u8fde\u63a5", appLanguageCurrentLanguage);
                    break;
                }
                xTranslate = Localizer.format("\u5df2\u8fde\u63a5 \u00b7 {0}", appLanguageCurrentLanguage, Localizer.translate(nodeText, appLanguageCurrentLanguage));
                break;
            }
            case SHOW_FAILED: {
                // Notification text from the current connection presentation wins; the stored
                // error, and then a fixed failure message, are used only when that text is absent.
                ConnectionPresentation connectionPresentationBuildSnapshot = ConnectionProgress.currentPresentation(context, appLanguageCurrentLanguage);
                if (connectionPresentationBuildSnapshot != null) {
                    xTranslate = connectionPresentationBuildSnapshot.notificationText;
                    if (xTranslate != null) {
                        break;
                    }
                }
                String error = readState(context).error;
                if (error != null) {
                    // The generic "not finished" error is replaced by the failure text
                    if (!error.equals("\u8fde\u63a5\u64cd\u4f5c\u672a\u5b8c\u6210\uff0c\u8bf7\u6253\u5f00 App \u67e5\u770b")) {
                        failureText = error;
                    }
                    if (failureText == null) {
                        failureText = "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u6253\u5f00 App \u67e5\u770b";
                    }
                } else {
                    failureText = "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u6253\u5f00 App \u67e5\u770b";
                }
                xTranslate = Localizer.translate(failureText, appLanguageCurrentLanguage);
                break;
            }
            default:
                return;
        }
        Context applicationContext = context.getApplicationContext();
        VpnTileService.visibleTileHandler.post(new ConnectFeedbackRunnable(applicationContext, j7, revision, status, xTranslate));
    }

    /**
     * Returns the milliseconds left before the tile may act again, as the smaller of two
     * cooldowns, or null when neither applies. A connecting or disconnecting status runs for
     * timeoutForStatus; a busy node action runs for 5000 ms. Zero or future stamps are ignored.
     * For example, a 10000 timeout written 4000 ms ago leaves 6000, and a node action 2000 ms old
     * leaves 3000, so the result is 3000.
     */
    public final Long remainingCooldownMs(TileService tileService) {
        SharedPreferences statePrefs = getStatePrefs(tileService);
        VpnControlState stateSnapshot = readState(tileService);
        String lastStatus = stateSnapshot.status;
        long j5 = statePrefs.getLong("state_updated_at", 0L);
        boolean nodeBusy = stateSnapshot.nodeBusy;
        long j6 = statePrefs.getLong("node_action_updated_at", 0L);
        long jCurrentTimeMillis = System.currentTimeMillis();
        Intrinsics.checkNotNullParameter(lastStatus, "status");
        Long lCooldown = null;
        if (lastStatus.equals("connecting") || lastStatus.equals("disconnecting")) {
            long jTimeoutForStatus = VpnUtils.timeoutForStatus(lastStatus);
            if (j5 > 0L && jCurrentTimeMillis >= j5 && jCurrentTimeMillis - j5 < jTimeoutForStatus) {
                lCooldown = jTimeoutForStatus - (jCurrentTimeMillis - j5);
            }
        }
        Long nodeCooldown = null;
        if (nodeBusy && j6 > 0L && jCurrentTimeMillis >= j6) {
            long elapsed = jCurrentTimeMillis - j6;
            if (elapsed < 5000L) {
                nodeCooldown = 5000L - elapsed;
            }
        }
        return CollectionsKt.minOrNull(ArraysKt.filterNotNull(new Long[]{lCooldown, nodeCooldown}));
    }

    /**
     * Refreshes the progress dialog, the listening main tile and the node tile, then asks the
     * system to bind both tile services so they redraw.
     */
    public static void refreshTiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ProgressDialogs.refreshDialog();
        updateListeningTile();
        VpnNodeTileService.Companion.getClass();
        TileRefresher.refreshTile();
        TileService.requestListeningState(context, new ComponentName(context, (Class<?>) VpnTileService.class));
        TileService.requestListeningState(context, new ComponentName(context, (Class<?>) VpnNodeTileService.class));
    }

    /**
     * Does the same as refreshTiles without the context check; the writers in this class call it
     * after each write.
     */
    public static void refreshTilesNow(Context context) {
        ProgressDialogs.refreshDialog();
        updateListeningTile();
        VpnNodeTileService.Companion.getClass();
        TileRefresher.refreshTile();
        TileService.requestListeningState(context, new ComponentName(context, (Class<?>) VpnTileService.class));
        TileService.requestListeningState(context, new ComponentName(context, (Class<?>) VpnNodeTileService.class));
    }

    /**
     * Writes a full tile state, then triggers connect feedback and a refresh. Mode falls back to
     * rule unless it is rule, global or direct, and the display label is kept only for connected.
     * The revision rises by one when the stored process epoch differs, or when status, mode, node,
     * error, busy flag or node error differs from readState; otherwise the same revision is
     * rewritten.
     */
    public final synchronized void saveState(Context context, String str, String str2, String str3, String str4, String str5, boolean z5, String str6) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "status");
        Intrinsics.checkNotNullParameter(str3, "node");
        Intrinsics.checkNotNullParameter(str6, "nodeDisplay");
        SharedPreferences statePrefs = getStatePrefs(context);
        VpnControlState vpnControlStateReadState = readState(context);
        // A node switch stays busy only while the new status is connected. For example, writing
        // disconnected while node_busy is true expects busy false with no node error, which counts
        // as a change.
        boolean z6 = str.equals("connected") && vpnControlStateReadState.nodeBusy;
        Set setP = SetsKt.setOf(new String[]{"rule", "global", "direct"});
        String str7 = str2;
        if (!setP.contains(str2)) {
            str7 = "rule";
        }
        String strSanitizeNodeLabel = VpnUtils.sanitizeNodeLabel(str3);
        String strSanitizeError2 = VpnUtils.sanitizeError(str4, false);
        String str9 = z6 ? vpnControlStateReadState.nodeError : null;
        String strSanitizeNote = str.equals("connected") ? VpnUtils.sanitizeNodeDisplay(str6) : "";
        long revision = statePrefs.getLong("revision", 0L);
        long jBumpIfChanged = !Intrinsics.areEqual(statePrefs.getString("process_epoch", null), VpnTileService.processEpoch)
                || !Intrinsics.areEqual(vpnControlStateReadState.status, str) || !vpnControlStateReadState.mode.equals(str7)
                || !vpnControlStateReadState.node.equals(strSanitizeNodeLabel)
                || !Intrinsics.areEqual(vpnControlStateReadState.error, strSanitizeError2) || vpnControlStateReadState.nodeBusy != z6
                || !Intrinsics.areEqual(vpnControlStateReadState.nodeError, str9) ? revision + 1L : revision;
        // apply updates the in-memory preferences at once, so the readState inside
        // showConnectFeedback already sees these values.
        SharedPreferences.Editor editorRemove = statePrefs.edit().putString("status", str).putString("mode", str7).putString("node_label", strSanitizeNodeLabel).putString("node_display_label", strSanitizeNote).putString("control_error", strSanitizeError2).putString("process_epoch", VpnTileService.processEpoch).putLong("revision", jBumpIfChanged).putLong("state_updated_at", System.currentTimeMillis());
        // Clears the busy flag and node error unless the status stays connected with a busy node,
        // which matches the expectation used for the revision.
        if (!str.equals("connected") || !statePrefs.getBoolean("node_busy", false)) {
            editorRemove.putBoolean("node_busy", false).remove("node_action_error");
        }
        editorRemove.apply();
        // The feedback receives the revision just written.
        showConnectFeedback(context, str, z5, jBumpIfChanged);
        refreshTilesNow(context);
    }

    /**
     * Ends a node action with an error: it clears the busy flag and its timestamp and stores the
     * sanitised error. VpnUtils.bumpIfChanged chooses the revision from the old state, the same
     * state with busy false and this error, and whether the epoch matched. No connect feedback is
     * shown.
     */
    public final synchronized void setNodeActionError(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences statePrefs = getStatePrefs(context);
        VpnControlState vpnControlStateReadState = readState(context);
        String strSanitizeError = VpnUtils.sanitizeError(str, true);
        long jBumpIfChanged = VpnUtils.bumpIfChanged(statePrefs.getLong("revision", 0L), vpnControlStateReadState, VpnControlState.withNodeBusyAndError(vpnControlStateReadState, false, strSanitizeError), Intrinsics.areEqual(statePrefs.getString("process_epoch", null), VpnTileService.processEpoch));
        statePrefs.edit().putBoolean("node_busy", false).putString("node_action_error", strSanitizeError).putString("process_epoch", VpnTileService.processEpoch).putLong("revision", jBumpIfChanged).remove("node_action_updated_at").apply();
        refreshTilesNow(context);
    }

    /**
     * Redraws the main tile only while a listening instance is still referenced. The refresh runs
     * inline on the main thread and is posted to the visible tile handler from any other thread.
     */
    public static void updateListeningTile() {
        Reference reference = VpnTileService.listeningInstance;
        VpnTileService vpnTileService = reference != null ? (VpnTileService) reference.get() : null;
        if (vpnTileService == null) {
            return;
        }
        TileRefreshRunnable tileRefreshRunnable = new TileRefreshRunnable(vpnTileService, 1);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tileRefreshRunnable.run();
        } else {
            VpnTileService.visibleTileHandler.post(tileRefreshRunnable);
        }
    }

    /**
     * Stores a new status and error while keeping the mode and display label; the node label
     * survives only when the new status is connected.
     */
    public final void updateNodeLabel(Context context, String str, String str2) {
        Intrinsics.checkNotNullParameter(context, "context");
        VpnControlState state = readState(context);
        saveTileState(this, context, str, state.mode, str.equals("connected") ? state.node : "", str2, state.nodeDisplay, 96);
    }

    /**
     * Repairs tile state that the service no longer backs, and does nothing while a background
     * command is in flight. With the service running, an expired transitional status becomes
     * connected. Without it, connected and expired disconnecting become disconnected, and expired
     * connecting becomes a retry error. A status written by another process never counts as within
     * its timeout.
     */
    public final void updateTileFromState(TileService tileService) {
        Intrinsics.checkNotNullParameter(tileService, "context");
        MihomoVpnService.Companion.getClass();
        if (MihomoVpnService.isBackgroundCommandInFlight) {
            return;
        }
        VpnControlState vpnControlStateReadState = readState(tileService);
        String mode = vpnControlStateReadState.mode;
        String status = vpnControlStateReadState.status;
        SharedPreferences statePrefs = getStatePrefs(tileService);
        boolean sameProcess = Intrinsics.areEqual(statePrefs.getString("process_epoch", null), VpnTileService.processEpoch);
        long jCurrentTimeMillis = System.currentTimeMillis();
        // A transitional status counts as live only while it was written by this process within its timeout
        boolean withinTimeout = false;
        if (sameProcess && (Intrinsics.areEqual(status, "connecting") || Intrinsics.areEqual(status, "disconnecting"))) {
            long jTimeoutForStatus = VpnUtils.timeoutForStatus(status);
            long j8 = statePrefs.getLong("state_updated_at", 0L);
            withinTimeout = j8 > 0L && jCurrentTimeMillis >= j8 && jCurrentTimeMillis - j8 < jTimeoutForStatus;
        }
        boolean serviceRunning = MihomoVpnService.activeState != null;
        Intrinsics.checkNotNullParameter(status, "status");
        StaleStateAction recovery;
        if (serviceRunning) {
            recovery = !status.equals("connecting") && !status.equals("disconnecting") || withinTimeout ? StaleStateAction.NONE : StaleStateAction.TO_CONNECTED;
        } else {
            switch (status) {
                case "disconnecting":
                    recovery = withinTimeout ? StaleStateAction.NONE : StaleStateAction.TO_DISCONNECTED;
                    break;
                case "connected":
                    recovery = StaleStateAction.TO_DISCONNECTED;
                    break;
                case "connecting":
                    recovery = withinTimeout ? StaleStateAction.NONE : StaleStateAction.TO_ERROR_RETRY;
                    break;
                default:
                    recovery = StaleStateAction.NONE;
                    break;
            }
        }
        switch (recovery) {
            case NONE:
                break;
            case TO_CONNECTED:
                saveTileState(this, tileService, "connected", mode, vpnControlStateReadState.node, null, vpnControlStateReadState.nodeDisplay, 96);
                break;
            case TO_DISCONNECTED:
                saveTileState(this, tileService, "disconnected", mode, "", null, null, 224);
                break;
            case TO_ERROR_RETRY:
                saveTileState(this, tileService, "error", mode, "", "\u4e0a\u6b21\u8fde\u63a5\u672a\u5b8c\u6210\uff0c\u70b9\u51fb\u91cd\u8bd5", null, 224);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // This check uses the snapshot taken before any recovery write. A busy node action from
        // this process younger than 5000 ms is left alone; an older one, or one from another
        // process, is ended with a fixed error.
        if (vpnControlStateReadState.nodeBusy) {
            if (sameProcess) {
                long j6 = statePrefs.getLong("node_action_updated_at", 0L);
                if (j6 > 0L && jCurrentTimeMillis >= j6 && jCurrentTimeMillis - j6 < 5000L) {
                    return;
                }
            }
            setNodeActionError(tileService, "\u4e0a\u6b21\u5207\u6362\u672a\u5b8c\u6210\uff0c\u8bf7\u91cd\u8bd5");
        }
    }

    /**
     * Missing or null keys default to disconnected, rule and an empty node label. The node error
     * is sanitised with the node flag set, and the display label is empty unless the status is
     * connected.
     */
    public final synchronized VpnControlState readState(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences statePrefs = getStatePrefs(context);
        String storedStatus = statePrefs.getString("status", "disconnected");
        String status = storedStatus == null ? "disconnected" : storedStatus;
        String storedMode = statePrefs.getString("mode", "rule");
        String mode = storedMode == null ? "rule" : storedMode;
        String storedNode = statePrefs.getString("node_label", "");
        String node = VpnUtils.sanitizeNodeLabel(storedNode == null ? "" : storedNode);
        String error = VpnUtils.sanitizeError(statePrefs.getString("control_error", null), false);
        boolean nodeBusy = statePrefs.getBoolean("node_busy", false);
        String nodeError = VpnUtils.sanitizeError(statePrefs.getString("node_action_error", null), true);
        String storedDisplay = statePrefs.getString("node_display_label", "");
        String display = storedDisplay == null ? "" : storedDisplay;
        String nodeDisplay = status.equals("connected") ? VpnUtils.sanitizeNodeDisplay(display) : "";
        return new VpnControlState(status, mode, node, error, nodeBusy, nodeError, nodeDisplay);
    }

    /**
     * Gives a short haptic on the default vibrator, taken from VibratorManager on API 31 and later
     * and from the vibrator service before that. It plays a predefined effect on API 29+, a
     * one-shot effect on 26+, and a 35 ms vibration on older releases.
     */
    public static void vibrateFeedback(TileService service) {
        Intrinsics.checkNotNullParameter(service, "context");
        int sdk = Build.VERSION.SDK_INT;
        Vibrator vibrator = null;
        if (sdk >= 31) {
            VibratorManager vibratorManager = service.getSystemService(VibratorManager.class);
            if (vibratorManager != null) {
                vibrator = vibratorManager.getDefaultVibrator();
            }
        } else {
            Object systemService = service.getSystemService("vibrator");
            if (systemService instanceof Vibrator) {
                vibrator = (Vibrator) systemService;
            }
        }
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                if (sdk >= 29) {
                    vibrator.vibrate(Api29Compat.predefinedVibration());
                    return;
                }
                if (sdk >= 26) {
                    vibrator.vibrate(HapticFeedback.oneShotVibration());
                    return;
                }
                vibrator.vibrate(35L);
            } catch (RuntimeException e) {
                // vibration feedback is best-effort
            }
        }
    }
}
