/*
 * Keeps at most one connect-progress dialog, in current. On the main thread it decides whether
 * that dialog waits, shows live progress or is dismissed. The decision uses the tile service's
 * saved status and the shared ConnectionProgress state. dismissDialog and updateDialog act only
 * when handed the dialog that is still current, so callbacks for a replaced dialog do nothing. The
 * decision runs under the session lock. Once it chooses to dismiss, it sets session.active, and
 * every later decision for that session is then a dismissal.
 */
package app.vpn;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.TileService;

import app.common.ScreenOffReceiver;
import app.proxy.StatusMessages;
import app.task.SelectorRunnable;
import app.dialog.ConnectDialogState;
import com.norretix.quotahub.VpnTileService;
import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 快捷开关的连接进度对话框：根据 VPN 状态更新文案或关闭。
 */
public abstract  class ProgressDialogs {
    /**
     * The only dialog that updates and dismissals act on. It is set back to null when that dialog
     * is dismissed.
     */
    public static ConnectDialogState current;

    /**
     * Handler on the main looper, used to post refreshes and to remove the pending timeout
     * callback.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void dismissDialog(ConnectDialogState dialogState) {
        // current is cleared first, so a second dismiss of the same state does nothing.
        if (current == dialogState) {
            current = null;
            ActivityRecreateTask activityRecreateTask = (ActivityRecreateTask) dialogState.timeoutTask;
            AlertDialog alertDialog = (AlertDialog) dialogState.dialog;
            if (activityRecreateTask != null) {
                // Removing the timeout callback stops it from firing after the dialog is gone.
                mainHandler.removeCallbacks(activityRecreateTask);
            }
            ScreenOffReceiver screenOffReceiver = (ScreenOffReceiver) dialogState.receiver;
            if (screenOffReceiver != null) {
                // Unregistering a receiver that is no longer registered throws
                // IllegalArgumentException. That exception is ignored so the dismissal can finish.
                try {
                    ((TileService) dialogState.tileService).unregisterReceiver(screenOffReceiver);
                } catch (IllegalArgumentException ignored) {
                }
            }
            dialogState.receiver = null;
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

/**
 * 在主线程刷新当前对话框；不在主线程时投递到主线程执行。
 */
    public static void refreshDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ConnectDialogState dialogState = current;
            if (dialogState != null) {
                updateDialog(dialogState);
                return;
            }
            return;
        }
        // Off the main thread, the refresh is posted to the main handler instead of running here.
        mainHandler.post(new SelectorRunnable(2));
    }

    public static void updateDialog(ConnectDialogState dialogState) {
        DialogState dialogState2;
        if (current == dialogState) {
            String status = VpnTileService.Companion.readState((TileService) dialogState.tileService).status;
            // Only a connecting dialog goes through the lease decision. Any other dialog stays
            // only while the device is unlocked and the status is disconnecting.
            if (dialogState.connecting) {
                ConnectionProgressState snapshot = ConnectionProgress.state.getState();
                long now = SystemClock.elapsedRealtime();
                TileService tileService = (TileService) dialogState.tileService;
                Intrinsics.checkNotNullParameter(tileService, "context");
                AppLanguage lang = LanguageSettings.currentLanguage(tileService);
                Intrinsics.checkNotNullParameter(lang, "lang");
                LinkMatcher session = (LinkMatcher) dialogState.session;
                boolean locked = ((TileService) dialogState.tileService).isLocked();
                decide: {
                    synchronized (session) {
                        Intrinsics.checkNotNullParameter(snapshot, "state");
                        Intrinsics.checkNotNullParameter(status, "controlStatus");
                        // The dialog can stay only if the session is not closed, the device is
                        // unlocked, elapsed realtime is below session.sequence, and the status is
                        // connecting or connected. Otherwise the session closes.
                        if (!session.active && !locked && now >= 0 && now < session.sequence
                                && SetsKt.setOf(new String[]{"connecting", "connected"}).contains(status)) {
                            ConnectionProgressLease lease = snapshot.lease;
                            ConnectionProgressLease held = (ConnectionProgressLease) session.current;
                            // With no lease held yet, a missing lease or one equal to
                            // session.pending keeps waiting. Once a lease is held, any different
                            // lease closes the session.
                            if (held == null) {
                                if (lease == null || lease.equals((ConnectionProgressLease) session.pending)) {
                                    dialogState2 = DialogState.WAIT;
                                    break decide;
                                }
                            } else if (!Intrinsics.areEqual(lease, held)) {
                                session.active = true;
                                dialogState2 = DialogState.DISMISS;
                                break decide;
                            }
                            // The lease needs a non-negative engine generation and a non-blank
                            // intent lease. Its generation and intent revision must also match the
                            // snapshot, otherwise the session closes.
                            if (lease.engineGeneration >= 0 && !StringsKt.isBlank(lease.intentLease)) {
                                long generation = lease.engineGeneration;
                                if (generation == snapshot.engineGeneration && lease.intentRevision == snapshot.intentRevision) {
                                    if (held == null) {
                                        // The first matching lease is adopted here, so a later
                                        // change of lease dismisses the dialog.
                                        session.current = lease;
                                    }
                                    ConnectionProgressSnapshot connectionProgressSnapshot = snapshot.attempt;
                                    if (connectionProgressSnapshot == null) {
                                        dialogState2 = DialogState.WAIT;
                                        break decide;
                                    }
                                    ConnectionProgressOwner owner = connectionProgressSnapshot.owner;
                                    // Progress is shown only while the attempt has the same
                                    // generation and intent lease, a positive serial, and the
                                    // RUNNING outcome. A finished attempt or one owned by another
                                    // lease dismisses the dialog.
                                    if (owner.engineGeneration == generation && owner.intentLease.equals(lease.intentLease)
                                            && connectionProgressSnapshot.owner.attemptSerial > 0
                                            && connectionProgressSnapshot.outcome == TaskState.RUNNING) {
                                        dialogState2 = DialogState.SHOW_PROGRESS;
                                        break decide;
                                    }
                                    session.active = true;
                                    dialogState2 = DialogState.DISMISS;
                                    break decide;
                                }
                            }
                            session.active = true;
                            dialogState2 = DialogState.DISMISS;
                        } else {
                            session.active = true;
                            dialogState2 = DialogState.DISMISS;
                        }
                    }
                }
                switch (dialogState2) {
                    case DISMISS:
                        dismissDialog(dialogState);
                        return;
                    // Waiting keeps the dialog open with fixed localized preparing text.
                    case WAIT:
                        ((AlertDialog) dialogState.dialog).setTitle(Localizer.lookup("正在准备连接", lang));
                        ((AlertDialog) dialogState.dialog).setMessage(Localizer.lookup("正在准备连接，请稍候。\n收起后可在通知栏查看进度。", lang));
                        return;
                    case SHOW_PROGRESS: {
                        // When StatusMessages returns no presentation, the switch breaks and the
                        // dialog text stays as it was.
                        ConnectionPresentation connectionPresentationStatusMessage = StatusMessages.fromState(snapshot, status, now, lang);
                        if (connectionPresentationStatusMessage == null) {
                            break;
                        }
                        ((AlertDialog) dialogState.dialog).setTitle(connectionPresentationStatusMessage.tileSubtitle);
                        AlertDialog alertDialog = (AlertDialog) dialogState.dialog;
                        String[] args = {connectionPresentationStatusMessage.notificationText};
                        alertDialog.setMessage(Localizer.format("{0}。\n收起后可在通知栏查看进度。", lang, Arrays.copyOf(args, args.length)));
                        return;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                return;
            }
            // For a dialog that is not connecting, a locked device or any status other than
            // disconnecting closes it.
            if (((TileService) dialogState.tileService).isLocked() || !Intrinsics.areEqual(status, "disconnecting")) {
                dismissDialog(dialogState);
            }
        }
    }
}
