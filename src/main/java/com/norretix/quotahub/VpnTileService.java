/*
 * Drives a Quick Settings tile that toggles a VPN connection from stored control state. A click
 * captures the status and revision, runs the action (after unlock if the device is locked), and
 * either sends the user to MainActivity for VPN consent or saves a transitional state, shows a
 * progress dialog and starts a background connect or disconnect command. refreshTile draws the
 * label, subtitle, accessibility text and active state from that state and from progress
 * snapshots, localizing Chinese source strings. While listening, the instance sits in a static
 * weak reference, and a main-thread handler re-reads state when the store's cooldown ends.
 */
package com.norretix.quotahub;

import app.connection.ReplaceFunction;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import app.dialog.ConnectDialogState;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import app.proxy.ConnectionDetailFormatter;

import app.common.ScreenOffReceiver;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import kotlin.text.StringsKt;

import app.vpn.VpnControl;
import app.vpn.AppLanguage;
import app.vpn.VpnControlState;
import app.vpn.LanguageSettings;
import app.vpn.Localizer;
import app.vpn.TextHolder;
import app.vpn.ConnectionPresentation;
import app.vpn.LinkMatcher;
import app.vpn.ConnectionProgress;
import app.vpn.ConnectionProgressLease;
import app.vpn.TileStateStore;
import app.vpn.Api29Compat;
import app.vpn.DialogClickListener;
import app.vpn.DialogDismissListener;
import app.vpn.ActivityRecreateTask;
import app.vpn.ProgressDialogs;

public final class VpnTileService extends TileService {
    public static final String ACTION_OPEN_VPN = "com.norretix.quotahub.tile.OPEN_VPN";
    public static final String ACTION_OPEN_NODE_PICKER = "com.norretix.quotahub.tile.OPEN_NODE_PICKER";
    /**
     * Intent extra carrying the one-time token for the consent flow; the same token is kept in
     * entryAuthorization at the moment the intent is built.
     */
    private static final String EXTRA_ENTRY_AUTHORIZATION = "com.norretix.quotahub.tile.ENTRY_AUTHORIZATION";
    /**
     * Preference names; onClick and handleClickAction read the revision by the literal "revision",
     * so that literal and KEY_REVISION must stay equal.
     */
    private static final String PREFS_NAME = "vpn_tile_state";
    private static final String KEY_REVISION = "revision";
    private static final String KEY_STATUS = "status";
    private static final String KEY_ERROR = "error";
    private static final String KEY_MODE = "mode";
    private static final String KEY_NODE = "node";
    private static final String KEY_NODE_LABEL = "node_label";
    private static final String KEY_NODE_DISPLAY_LABEL = "node_display_label";
    private static final String KEY_NODE_BUSY = "node_busy";
    private static final String KEY_NODE_ERROR = "node_error";
    private static final String KEY_SAFE_ERROR = "control_error";
    private static final String KEY_SAFE_NODE_ERROR = "node_action_error";
    private static final String KEY_NODE_ACTION_UPDATED_AT = "node_action_updated_at";
    private static final String KEY_PROCESS_EPOCH = "process_epoch";
    private static final String KEY_STATE_UPDATED_AT = "state_updated_at";
    /**
     * Generated once when the class is loaded, so each process that loads this service gets its
     * own value.
     */
    public static final String processEpoch = UUID.randomUUID().toString();

    /**
     * Set in onStartListening and cleared in onStopListening or onDestroy only while it still
     * points at that same instance, so an older instance's callbacks cannot clear a newer one; the
     * weak reference keeps the static field from holding a dead service.
     */
    public static volatile WeakReference<VpnTileService> listeningInstance;
    /**
     * Written together with pendingTileConnectFeedbackEpoch under the Companion lock, only when a
     * click starts a connect.
     */
    public static volatile long pendingTileConnectFeedbackAtMs;
    public static volatile long pendingTileConnectFeedbackEpoch;

    public static final TileStateStore Companion = new TileStateStore();

    /**
     * Holds the latest consent token; writers lock on this object so the stored token and the one
     * put in the intent match.
     */
    static final TextHolder entryAuthorization = new TextHolder();

    public static final Handler visibleTileHandler = new Handler(Looper.getMainLooper());

    // Post delayed refresh for stale-state handling.
    private final Handler staleStateHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single field so removeCallbacks can find and cancel the exact Runnable posted by
     * scheduleStaleStateRecheck.
     */
    private final Runnable staleStateRecheckRunnable = () -> recheckStaleStateAction(this);

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Registers first, then syncs the tile from state, then draws it and arms the recheck, so
        // a recheck firing later passes the identity check.
        listeningInstance = new WeakReference<>(this);
        Companion.updateTileFromState(this);
        refreshTileAndSchedule();
    }

    @Override
    public void onStopListening() {
        // Cancels any pending recheck before the tile stops listening; the recheck would also do
        // nothing once listeningInstance no longer matches.
        staleStateHandler.removeCallbacks(staleStateRecheckRunnable);
        WeakReference<VpnTileService> currentInstance = listeningInstance;
        if (currentInstance != null && currentInstance.get() == this) {
            listeningInstance = null;
        }
        super.onStopListening();
    }

    @Override
    public void onDestroy() {
        // Dismisses the shared progress dialog only if this instance owns it; a dialog held by
        // another service is left open.
        ConnectDialogState state = ProgressDialogs.current;
        if (state != null) {
            TileService boundService = (TileService) state.tileService;
            if (!(boundService instanceof VpnTileService)) {
                boundService = null;
            }
            if (boundService == this) {
                ProgressDialogs.dismissDialog(state);
            }
        }
        staleStateHandler.removeCallbacks(staleStateRecheckRunnable);
        WeakReference<VpnTileService> currentInstance = listeningInstance;
        if (currentInstance != null && currentInstance.get() == this) {
            listeningInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick() {
        super.onClick();
        // Status and revision are taken before any unlock wait so handleClickAction can detect a
        // change made meanwhile.
        VpnTileService.Companion.updateTileFromState(this);
        VpnControlState controlState = VpnTileService.Companion.readState(this);
        String s1 = controlState.status;
        long l1 = VpnTileService.Companion.getStatePrefs(this).getLong("revision", 0L);
        // Any status other than connected or connecting means connect, so "error" or an unknown
        // value starts a connection, while "disconnecting" reaches the action and is rejected
        // there.
        boolean connect = !Intrinsics.areEqual(s1, "connected") && !Intrinsics.areEqual(s1, "connecting");
        Runnable startTask = () -> handleClickAction(this, s1, l1, connect);
        boolean locked = isLocked();
        isSecure();
        if (locked) {
            // On a locked device the task runs only after the user unlocks; it repeats its own
            // state checks.
            unlockAndRun(startTask);
        } else {
            startTask.run();
        }
    }

    /**
     * Compares the snapshot from the click with fresh state and acts only if both match. Example:
     * click at revision 5 with status disconnected, state moves to revision 6 before unlock, so
     * the tile is redrawn, the device vibrates and a toast asks for another tap.
     */
    public static final void handleClickAction(VpnTileService service, String s1, long l1, boolean z1) {
        VpnTileService.Companion.updateTileFromState(service);
        VpnControlState controlState = VpnTileService.Companion.readState(service);
        String s2 = controlState.status;
        long l2 = VpnTileService.Companion.getStatePrefs(service).getLong("revision", 0L);
        // The state changed between the click and running this action.
        if (!s1.equals(s2) || l1 != l2) {
            service.refreshTileAndSchedule();
            TileStateStore.vibrateFeedback(service);
            AppLanguage lang = LanguageSettings.currentLanguage(service);
            Toast.makeText(service, Localizer.lookup("连接状态已变化，请再点一次", lang), 0).show();
            return;
        }
        // A disconnect in progress blocks both connect and disconnect until it ends.
        if (Intrinsics.areEqual(controlState.status, "disconnecting")) {
            TileStateStore.vibrateFeedback(service);
            AppLanguage lang = LanguageSettings.currentLanguage(service);
            Toast.makeText(service, Localizer.lookup("正在断开，请稍候", lang), 0).show();
            return;
        }
        // VpnService.prepare returns a non-null Intent while the user has not yet granted VPN
        // consent; only a connect checks it, and the tile is saved as an error telling the user to
        // open the app.
        if (z1 && VpnService.prepare(service) != null) {
            TileStateStore.saveTileState(VpnTileService.Companion, service, "error", controlState.mode, "", "首次使用请打开 App 完成 VPN 授权", null, 224);
            AppLanguage lang = LanguageSettings.currentLanguage(service);
            Toast.makeText(service, Localizer.lookup("首次使用需要先完成 VPN 授权", lang), 1).show();
            Intent openIntent = new Intent(service, MainActivity.class);
            openIntent.setAction(ACTION_OPEN_VPN);
            // 32 bytes from SecureRandom are joined into a string with no element limit (-1),
            // stored in entryAuthorization and sent as the intent extra, all under one lock.
            synchronized (entryAuthorization) {
                byte[] tokenBytes = new byte[32];
                new SecureRandom().nextBytes(tokenBytes);
                String token = ArraysKt.joinToString(tokenBytes, "", "", "", -1, "...", new ReplaceFunction(12));
                entryAuthorization.text = token;
                openIntent.putExtra(EXTRA_ENTRY_AUTHORIZATION, token);
            }
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From API 34 startActivityAndCollapse takes a PendingIntent, which must be immutable;
            // older versions pass the Intent directly.
            if (Build.VERSION.SDK_INT >= 34) {
                service.startActivityAndCollapse(PendingIntent.getActivity(service, 101, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                service.startActivityAndCollapse(openIntent);
                return;
            }
            return;
        }
        // Saves the transitional state before the command and redraws, so the tile shows
        // connecting or disconnecting at once.
        TileStateStore.saveTileState(VpnTileService.Companion, service, z1 ? "connecting" : "disconnecting", controlState.mode, controlState.node, null, controlState.nodeDisplay, 96);
        service.refreshTileAndSchedule();
        // Connect feedback time and epoch are set as a pair under one lock so readers never see
        // one without the other.
        if (z1) {
            synchronized (VpnTileService.Companion) {
                pendingTileConnectFeedbackEpoch = TileStateStore.nextTileConnectEpoch();
                pendingTileConnectFeedbackAtMs = System.currentTimeMillis();
            }
        }
        TileStateStore.vibrateFeedback(service);
        // Only one progress dialog is tracked in ProgressDialogs.current, so any earlier one is
        // closed before a new one is built.
        ConnectDialogState currentDialog = ProgressDialogs.current;
        if (currentDialog != null) {
            ProgressDialogs.dismissDialog(currentDialog);
        }
        // The dialog is shown only on an unlocked device; the background command below is sent
        // either way.
        if (!service.isLocked()) {
            // Base timeout is 8000 ms for connect and 2000 ms for disconnect; on API 29+ the
            // accessibility recommendation replaces it only when not shorter. Example: a
            // recommended 10000 for connect gives 10000, a recommended 5000 keeps 8000; a
            // RuntimeException keeps the base.
            int timeoutMs = z1 ? 8000 : 2000;
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    AccessibilityManager am = service.getSystemService(AccessibilityManager.class);
                    if (am != null) {
                        int activityTimeoutMs = Api29Compat.recommendedTimeout(am, timeoutMs);
                        if (activityTimeoutMs >= timeoutMs) {
                            {
                                timeoutMs = activityTimeoutMs;
                            }
                        }
                    }
                } catch (RuntimeException e) {
                }
            }
            long timeoutMs2 = (long) timeoutMs;
            AppLanguage lang = LanguageSettings.currentLanguage(service);
            String title = Localizer.lookup(z1 ? "正在准备连接" : "正在断开", lang);
            String message = Localizer.lookup(z1 ? "正在准备连接，请稍候。\n收起后可在通知栏查看进度。" : "正在安全关闭连接，请稍候。", lang);
            AlertDialog dialog = new AlertDialog.Builder(service).setTitle(title).setMessage(message).setPositiveButton(Localizer.lookup("收起", lang), new DialogClickListener()).create();
            ConnectionProgressLease lease = ConnectionProgress.state.getState().lease;
            // Deadline on the elapsedRealtime clock, which is not changed by wall-clock
            // adjustments; it goes into LinkMatcher with the current progress lease.
            long positionTag = SystemClock.elapsedRealtime() + timeoutMs2;
            LinkMatcher linkMatcher = new LinkMatcher();
            linkMatcher.pending = lease;
            linkMatcher.sequence = positionTag;
            ConnectDialogState dialogState = new ConnectDialogState(service, dialog, z1, linkMatcher);
            // Registered as current before showing so onDestroy, the dismiss listener and the next
            // click can find and close it.
            ProgressDialogs.current = dialogState;
            dialog.setOnDismissListener(new DialogDismissListener(dialogState));
            // If showing the dialog or registering the receiver throws, the dialog state is torn
            // down and, when still unlocked, its title and message appear as a toast instead.
            try {
                service.showDialog(dialog);
                ScreenOffReceiver receiver = new ScreenOffReceiver(1, dialogState);
                // From API 33 a runtime receiver must declare whether it is exported; the
                // screen-off receiver is registered as not exported.
                if (Build.VERSION.SDK_INT >= 33) {
                    service.registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_OFF"), RECEIVER_NOT_EXPORTED);
                } else {
                    service.registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
                }
                dialogState.receiver = receiver;
                // The timeout task is stored on the dialog state and posted on
                // ProgressDialogs.mainHandler for the computed timeout.
                ActivityRecreateTask dismissRunnable = new ActivityRecreateTask(0, dialogState);
                dialogState.timeoutTask = dismissRunnable;
                ProgressDialogs.mainHandler.postDelayed(dismissRunnable, timeoutMs2);
                ProgressDialogs.updateDialog(dialogState);
            } catch (RuntimeException e3) {
                ProgressDialogs.dismissDialog(dialogState);
                if (!service.isLocked()) {
                    String[] args = {title, message};
                    Toast.makeText(service, Localizer.format("{0}：{1}", lang, Arrays.copyOf(args, args.length)), 0).show();
                }
            }
        }
        // Sent after the dialog work, whether or not it succeeded.
        String action = z1 ? "connect" : "disconnect";
        VpnControl.startBackgroundCommand(service, action);
    }

    private final void refreshTile() {
        // getQsTile returns null while the tile is not bound, and nothing is drawn then.
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        VpnControlState controlState = VpnTileService.Companion.readState(this);
        String error = controlState.error;
        String statusZH = controlState.status;
        boolean locked = isLocked();
        // On a locked device no progress snapshot is read, so the subtitle comes only from the
        // status fallbacks below and hides error and connection details.
        ConnectionPresentation zhSnapshot = locked ? null : ConnectionProgress.currentPresentation(this, AppLanguage.ZH_HANS);
        AppLanguage lang = LanguageSettings.currentLanguage(this);
        // The Chinese snapshot stays the template for the label keywords below, while text uses
        // the snapshot for the chosen language when one exists.
        ConnectionPresentation templateSnapshot = zhSnapshot;
        ConnectionPresentation cachedTextSnapshot = zhSnapshot;
        if (zhSnapshot != null && lang != AppLanguage.ZH_HANS) {
            cachedTextSnapshot = ConnectionProgress.currentPresentation(this, lang);
            // Fall back to the Chinese snapshot when no localized one is available.
            if (cachedTextSnapshot == null) {
                cachedTextSnapshot = zhSnapshot;
            }
        }
        String subtitleZH;
        // Without a snapshot subtitle the status picks one: when connected and unlocked, a
        // non-blank error wins over the formatted connection detail; on error and locked, a
        // generic unlock prompt is used.
        if (cachedTextSnapshot == null || (subtitleZH = cachedTextSnapshot.tileSubtitle) == null) {
            String str = statusZH;
            switch (str) {
                case "connected":
                    subtitleZH = "已连接";
                    if (!locked) {
                        if (error != null) {
                            if (StringsKt.isBlank(error)) {
                                error = null;
                            }
                            if (error != null) {
                                subtitleZH = error;
                                break;
                            }
                        }
                        String detail = ConnectionDetailFormatter.format(controlState);
                        if (!StringsKt.isBlank(detail)) {
                            subtitleZH = detail;
                        }
                        subtitleZH = Localizer.translate(subtitleZH, lang);
                    }
                    break;
                case "disconnecting":
                    subtitleZH = "正在关闭连接，请稍候";
                    break;
                case "connecting":
                    subtitleZH = "正在准备连接";
                    break;
                case "error":
                    if (locked) {
                        subtitleZH = "连接失败，解锁后查看";
                    } else {
                        if (error != null) {
                            if (StringsKt.isBlank(error)) {
                                error = null;
                            }
                            if (error != null) {
                                subtitleZH = error;
                                break;
                            }
                        }
                        subtitleZH = "点击重试";
                    }
                    break;
                default:
                    subtitleZH = "点击连接";
                    break;
            }
        }
        String labelZH = "猫熊 · 连接中";
        // With an unlocked snapshot and no disconnect under way, the label comes from keywords for
        // failure, pending confirmation and waiting, checked in that order in the Chinese
        // subtitle; with none found it stays "connecting".
        if (templateSnapshot != null && !Intrinsics.areEqual(statusZH, "disconnecting")) {
            String st = templateSnapshot.tileSubtitle;
            if (StringsKt.contains(st, "失败", false)) {
                labelZH = "猫熊 · 连接失败";
            } else if (StringsKt.contains(st, "待确认", false)) {
                labelZH = "猫熊 · 状态待确认";
            } else if (StringsKt.contains(st, "等待", false)) {
                labelZH = "猫熊 · 等待重连";
            }
        } else {
            String str = statusZH;
            switch (str) {
                case "connected":
                    labelZH = "猫熊 · 已连接";
                    break;
                case "disconnecting":
                    labelZH = "猫熊 · 断开中";
                    break;
                case "connecting":
                    labelZH = "猫熊 · 连接中";
                    break;
                case "error":
                    labelZH = "猫熊 · 连接失败";
                    break;
                default:
                    labelZH = "猫熊 · 未连接";
                    break;
            }
        }
        // Label and subtitle are passed through Localizer; the subtitle and a label-plus-subtitle
        // content description need API 29, the state description API 30.
        tile.setLabel(Localizer.lookup(labelZH, lang));
        String subtitle = Localizer.lookup(subtitleZH, lang);
        if (Build.VERSION.SDK_INT >= 29) {
            tile.setSubtitle(subtitle);
            String[] args = {tile.getLabel().toString(), subtitle};
            tile.setContentDescription(Localizer.format("{0}，{1}", lang, Arrays.copyOf(args, args.length)));
        }
        if (Build.VERSION.SDK_INT >= 30) {
            tile.setStateDescription(subtitle);
        }
        tile.setIcon(Icon.createWithResource(this, R.drawable.ic_tile_vpn));
        // Only a connected tunnel shows the tile as active.
        int tileState = Tile.STATE_INACTIVE;
        String str2 = statusZH;
        // Of the statuses, only "connected" sets the tile active; every other status stays
        // inactive.
        switch (str2.hashCode()) {
            case -775651656:
                if (str2.equals("connecting")) {
                }
                break;
            case -579210487:
                if (str2.equals("connected")) {
                    tileState = Tile.STATE_ACTIVE;
                }
                break;
            case 126626246:
                if (str2.equals("disconnecting")) {
                }
                break;
        }
        tile.setState(tileState);
        tile.updateTile();
    }

    public final void refreshTileAndSchedule() {
        refreshTile();
        scheduleStaleStateRecheck();
    }

    /**
     * Clears any earlier post so at most one recheck is pending; a null cooldown from the store
     * means no recheck is scheduled.
     */
    private final void scheduleStaleStateRecheck() {
        staleStateHandler.removeCallbacks(staleStateRecheckRunnable);
        Long remainingMs = VpnTileService.Companion.remainingCooldownMs(this);
        if (remainingMs != null) {
            long delayMs = remainingMs;
            staleStateHandler.postDelayed(staleStateRecheckRunnable, delayMs);
        }
    }

    private static final void recheckStaleStateAction(VpnTileService service) {
        WeakReference<VpnTileService> currentInstance = listeningInstance;
        VpnTileService listeningService = currentInstance != null ? currentInstance.get() : null;
        // Runs only for the instance that is still listening, so a delayed post to a stopped or
        // replaced tile does nothing.
        if (listeningService == service) {
            VpnTileService.Companion.updateTileFromState(service);
            service.refreshTileAndSchedule();
        }
    }
}
