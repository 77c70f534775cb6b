/*
 * Quick Settings tile for choosing a VPN node. It reads the shared VPN state through
 * VpnTileService.Companion to build its label, subtitle and active state. A click toasts a reason
 * when no node can be picked, and otherwise opens MainActivity with the node-picker action. While
 * listening, the tile records itself in listeningInstance and schedules a recheck after the
 * store's remaining cooldown. Each recheck refreshes and reschedules until no cooldown remains.
 */
package com.norretix.quotahub;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import app.proxy.ConnectionDetailFormatter;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import app.vpn.AppLanguage;
import app.vpn.ConnectionProgress;
import app.vpn.ConnectionPresentation;
import app.vpn.LanguageSettings;
import app.vpn.Localizer;
import app.vpn.TileRefreshTask;
import app.vpn.TileRefresher;
import app.vpn.TileStateStore;
import app.vpn.VpnControlState;
import app.vpn.VpnUtils;

public final class VpnNodeTileService extends TileService {
    /**
     * 当前正在监听的实例（弱引用）。
     * onStartListening 时写入，onStopListening 与 onDestroy 时清除。
     */
    public static volatile WeakReference<VpnNodeTileService> listeningInstance;
    public static final TileRefresher Companion = new TileRefresher();
    public static final Handler visibleTileHandler = new Handler(Looper.getMainLooper());
    /**
     * Main-thread handler for the delayed recheck; callbacks are removed before each post, so at
     * most one recheck is pending.
     */
    private final Handler staleStateHandler = new Handler(Looper.getMainLooper());
    /**
     * One runnable instance is kept so removeCallbacks can match the one that was posted.
     */
    private final Runnable staleStateRecheckRunnable = new TileRefreshTask(this, 0);

    /**
     * Public static entry points that delegate to the private bodies, so code outside the class
     * can trigger them.
     */
    public static void runClickAction(VpnNodeTileService service) {
        onClickBody(service);
    }

    public static void runStaleStateRecheck(VpnNodeTileService service) {
        staleStateRecheckBody(service);
    }

    /**
     * Refreshes stored state before reading it, then checks in order: not connected, no selectable
     * nodes, node busy; the first failing check toasts and stops.
     */
    private static final void onClickBody(final VpnNodeTileService service) {
        TileStateStore store = VpnTileService.Companion;
        store.updateTileFromState(service);
        final VpnControlState state = store.readState(service);
        if (!Intrinsics.areEqual(state.status, "connected")) {
            AppLanguage language = LanguageSettings.currentLanguage(service);
            Toast.makeText(service, Localizer.lookup("请先连接 VPN，再选择节点", language), 0).show();
        } else if (!VpnUtils.hasSelectableNodes(state.status, state.mode)) {
            AppLanguage language = LanguageSettings.currentLanguage(service);
            Toast.makeText(service, Localizer.lookup("直连模式没有可选择节点", language), 0).show();
        } else if (state.nodeBusy) {
            AppLanguage language = LanguageSettings.currentLanguage(service);
            Toast.makeText(service, Localizer.lookup("节点操作正在进行，请稍候", language), 0).show();
        } else {
            TileStateStore.vibrateFeedback(service);
            Intent intent = new Intent(service, MainActivity.class);
            intent.setAction("com.norretix.quotahub.tile.OPEN_NODE_PICKER");
            // NEW_TASK is needed because the start comes from a Service; CLEAR_TOP with SINGLE_TOP
            // reuses an existing MainActivity instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From API 34 the PendingIntent overload is used; UPDATE_CURRENT refreshes any
            // existing PendingIntent with request code 102.
            if (Build.VERSION.SDK_INT >= 34) {
                service.startActivityAndCollapse(PendingIntent.getActivity(service, 102, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                service.startActivityAndCollapse(intent);
            }
        }
    }

    /**
     * Returns early when the system has no tile bound; otherwise recomputes every tile field from
     * the current state.
     */
    private final void refreshTile() {
        final Tile tile = this.getQsTile();
        if (tile == null) {
            return;
        }
        final VpnControlState state = VpnTileService.Companion.readState(this);
        String subtitle = state.nodeError;
        final boolean nodeBusy = state.nodeBusy;
        final String status = state.status;
        final boolean connected = Intrinsics.areEqual(status, "connected");
        final boolean selectable = VpnUtils.hasSelectableNodes(status, state.mode);
        final boolean locked = this.isLocked();
        final AppLanguage language = LanguageSettings.currentLanguage(this);
        final ConnectionPresentation progress;
        // Progress is read only when the device is unlocked, so a locked device never shows
        // connection progress.
        if (locked) {
            progress = null;
        } else {
            progress = ConnectionProgress.currentPresentation(this, language);
        }

        // Subtitle priority: progress, not connected, no nodes, busy, locked, then nodeError; for
        // example, connected and idle with no error and blank detail gives "已连接".
        if (progress != null) {
            subtitle = progress.tileSubtitle;
        } else if (!connected) {
            subtitle = "请先连接";
        } else if (!selectable) {
            subtitle = "直连模式没有节点";
        } else if (nodeBusy) {
            subtitle = "正在切换，请稍候";
        } else if (locked) {
            subtitle = "点按选择节点";
        } else if (subtitle == null || StringsKt.isBlank(subtitle)) {
            String detail = ConnectionDetailFormatter.format(state);
            subtitle = Localizer.translate(StringsKt.isBlank(detail) ? "已连接" : detail, language);
        }

        String label = connected ? "猫熊 · 选节点" : "猫熊 · 节点";
        tile.setLabel(Localizer.lookup(label, language));
        String localizedSubtitle = Localizer.lookup(subtitle, language);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            tile.setSubtitle(localizedSubtitle);
            // The content description joins the localized label and subtitle through the "{0}，{1}"
            // template.
            String[] parts = {tile.getLabel().toString(), localizedSubtitle};
            tile.setContentDescription(Localizer.format("{0}，{1}", language, Arrays.copyOf(parts, parts.length)));
        }

        if (sdkInt >= 30) {
            tile.setStateDescription(localizedSubtitle);
        }

        tile.setIcon(Icon.createWithResource(this, R.drawable.ic_tile_node));
        // The tile is ACTIVE only when nodes are selectable and no node operation is running.
        tile.setState(selectable && !nodeBusy ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    public final void refreshTileAndSchedule() {
        refreshTile();
        scheduleStaleStateRecheck();
    }

    /**
     * A null delay means no cooldown is left, so nothing is posted and the recheck chain ends.
     */
    private final void scheduleStaleStateRecheck() {
        this.staleStateHandler.removeCallbacks(this.staleStateRecheckRunnable);
        Long delayMs = VpnTileService.Companion.remainingCooldownMs(this);
        if (delayMs != null) {
            this.staleStateHandler.postDelayed(this.staleStateRecheckRunnable, delayMs);
        }
    }

    private static final void staleStateRecheckBody(final VpnNodeTileService service) {
        final WeakReference<VpnNodeTileService> instanceRef = listeningInstance;
        // Identity check against the weak reference drops rechecks that belong to an instance no
        // longer listening.
        if (instanceRef == null || instanceRef.get() != service) {
            return;
        }

        VpnTileService.Companion.updateTileFromState(service);
        // Refreshing reschedules, so rechecks repeat while the store still reports a cooldown.
        service.refreshTileAndSchedule();
    }

    @Override
    public void onClick() {
        super.onClick();
        VpnTileService.Companion.updateTileFromState(this);
        TileRefreshTask clickAction = new TileRefreshTask(this, 1);
        boolean locked = this.isLocked();
        this.isSecure();
        // On a locked device unlockAndRun asks for unlock before the click action runs.
        if (locked) {
            this.unlockAndRun(clickAction);
        } else {
            clickAction.run();
        }
    }

    @Override
    public void onDestroy() {
        this.staleStateHandler.removeCallbacks(this.staleStateRecheckRunnable);
        WeakReference<VpnNodeTileService> instanceRef = listeningInstance;
        // listeningInstance is cleared only when it points at this instance, so a newer instance's
        // registration survives.
        if (instanceRef != null) {
            if (instanceRef.get() == this) {
                listeningInstance = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Registration comes before the refresh so the recheck guard accepts this instance.
        listeningInstance = new WeakReference<>(this);
        VpnTileService.Companion.updateTileFromState(this);
        this.refreshTileAndSchedule();
    }

    @Override
    public void onStopListening() {
        // Same teardown as onDestroy: cancel the pending recheck, then clear the registration if
        // it is this instance.
        this.staleStateHandler.removeCallbacks(this.staleStateRecheckRunnable);
        WeakReference<VpnNodeTileService> instanceRef = listeningInstance;
        if (instanceRef != null) {
            if (instanceRef.get() == this) {
                listeningInstance = null;
            }
        }
        super.onStopListening();
    }
}
