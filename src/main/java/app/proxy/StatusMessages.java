/*
 * Turns a connection progress state and a control status string into the title and text shown for
 * a connection, or null when nothing applies. fromState first checks that the current attempt
 * belongs to the active lease, intent revision and engine generation, then picks among progress,
 * retry, pending-confirmation and failure messages. failurePresentation builds failure texts from
 * a phase and reason code, and presentation packs the final strings into a ConnectionPresentation.
 * All wording is Chinese source text passed through a DelegatingAdapter created per call for the
 * requested language, with {0} and {1} placeholders handed to its localize method together with
 * the arguments.
 */
package app.proxy;

import app.vpn.AppLanguage;
import app.vpn.ConnectionPhase;
import app.vpn.ConnectionPresentation;
import app.vpn.ConnectionProgressFailure;
import app.vpn.ConnectionProgressLease;
import app.vpn.ConnectionProgressOwner;
import app.vpn.ConnectionProgressSnapshot;
import app.vpn.ConnectionProgressState;
import app.vpn.DelegatingAdapter;
import app.vpn.ReconnectMode;
import app.vpn.TaskState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.SetsKt;

public abstract class StatusMessages {
    /**
     * Maps each phase to its ordinal step text (step one, two, three); a null phase throws
     * NullPointerException from the switch, and any other constant reaches
     * NoWhenBranchMatchedException.
     */
    public static final String stepLabel(ConnectionPhase connectionPhase) {
        switch (connectionPhase) {
            case PREPARE:
                return "第一步";
            case CORE:
                return "第二步";
            case VPN:
                return "第三步";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * With a phase, both title and text name that step; with a null phase, a generic "connection
     * failed" title and a text carrying only the hint are used.
     */
    public static final ConnectionPresentation failurePresentation(DelegatingAdapter delegatingAdapter, ConnectionPhase connectionPhase, String reasonCode) {
        String knownReason;
        String localizedStep = null;
        // Only known reason codes get a specific hint
        if (reasonCode != null && SetsKt.setOf(new String[]{"permission_denied", "configuration_unavailable", "core_start_failed", "vpn_start_failed", "connection_failed", "interrupted"}).contains(reasonCode)) {
            knownReason = reasonCode;
        } else {
            knownReason = null;
        }
        String hint;
        if (knownReason != null) {
            // connection_failed and interrupted are accepted codes but still fall to the default
            // "open the App to check" hint, the same as unknown or null codes.
            switch (knownReason) {
                case "configuration_unavailable":
                    hint = "请检查连接配置";
                    break;
                case "core_start_failed":
                    hint = "代理服务未能启动，请打开 App 查看";
                    break;
                case "vpn_start_failed":
                    hint = "系统 VPN 未能建立，请打开 App 查看";
                    break;
                case "permission_denied":
                    hint = "请检查系统 VPN 授权";
                    break;
                default:
                    hint = "请打开 App 查看";
                    break;
            }
        } else {
            hint = "请打开 App 查看";
        }
        // E.g. phase CORE with core_start_failed gives a title naming step two as failed and a
        // text adding the "proxy service did not start" hint.
        String localizedHint = delegatingAdapter.localizeOne(hint);
        if (connectionPhase != null) {
            localizedStep = delegatingAdapter.localizeOne(stepLabel(connectionPhase));
        }
        if (localizedStep == null) {
            return presentation(delegatingAdapter, delegatingAdapter.localizeOne("连接失败"), delegatingAdapter.localize("连接失败：{0}", localizedHint));
        }
        return presentation(delegatingAdapter, delegatingAdapter.localize("{0}连接失败", localizedStep), delegatingAdapter.localize("{0}连接失败：{1}", localizedStep, localizedHint));
    }

    /**
     * The title is used twice, as is and behind a fixed brand prefix, and the same text fills both
     * of the last two constructor fields.
     */
    public static final ConnectionPresentation presentation(DelegatingAdapter delegatingAdapter, String title, String text) {
        return new ConnectionPresentation(title, delegatingAdapter.localize("猫熊网络 · {0}", title), text, text);
    }

    /**
     * Runs ordered checks and returns at the first match; null means nothing applies, e.g. while
     * disconnecting, with a lease but no attempt, or when the attempt's lease, revision,
     * generation or owner do not match the state.
     */
    public static ConnectionPresentation fromState(ConnectionProgressState connectionProgressState, String controlStatus, long nowMs, AppLanguage appLanguage) {
        boolean waitingRetry = connectionProgressState.waitingRetry;
        Intrinsics.checkNotNullParameter(connectionProgressState, "state");
        ConnectionProgressFailure connectionProgressFailure = connectionProgressState.lastFailure;
        ConnectionProgressSnapshot connectionProgressSnapshot = connectionProgressState.attempt;
        Intrinsics.checkNotNullParameter(controlStatus, "controlStatus");
        Intrinsics.checkNotNullParameter(appLanguage, "lang");
        DelegatingAdapter delegatingAdapter = new DelegatingAdapter(appLanguage);
        // A disconnecting status skips every branch below and ends at return null.
        if (!controlStatus.equals("disconnecting")) {
            ConnectionProgressLease connectionProgressLease = connectionProgressState.lease;
            if (connectionProgressLease == null) {
                // Without a lease, only a finished failure is reported, and only when there is no
                // attempt and the status is error or disconnected; an INTERRUPTED or any other
                // outcome gives null.
                if (connectionProgressSnapshot == null && SetsKt.setOf(new String[]{"error", "disconnected"}).contains(controlStatus) && connectionProgressFailure != null) {
                    ConnectionProgressFailure connectionProgressFailure2 = connectionProgressFailure.outcome == TaskState.FAILED ? connectionProgressFailure : null;
                    if (connectionProgressFailure2 != null) {
                        return failurePresentation(delegatingAdapter, connectionProgressFailure2.phase, connectionProgressFailure2.reasonCode);
                    }
                }
            } else if (connectionProgressSnapshot != null) {
                ConnectionPhase connectionPhase2 = connectionProgressSnapshot.phase;
                ConnectionProgressOwner connectionProgressOwner = connectionProgressSnapshot.owner;
                // The attempt only counts if it belongs to the current lease and engine generation
                if (connectionProgressLease.engineGeneration == connectionProgressState.engineGeneration && connectionProgressLease.intentRevision == connectionProgressState.intentRevision && connectionProgressOwner.engineGeneration == connectionProgressState.engineGeneration && connectionProgressOwner.intentLease.equals(connectionProgressLease.intentLease)) {
                    TaskState taskState = connectionProgressSnapshot.outcome;
                    TaskState taskState2 = TaskState.RUNNING;
                    // For a still-running attempt, an error status reports the attempt's own phase
                    // and reason at once, before the time window is considered.
                    if (taskState == taskState2) {
                        if (controlStatus.equals("error")) {
                            return failurePresentation(delegatingAdapter, connectionPhase2, connectionProgressSnapshot.reasonCode);
                        }
                        // Progress shows only within [startedAtMs, visibleUntilMs): started 1000
                        // and visible until 31000 means now 31000 is outside and gets the "status
                        // to be confirmed" message instead.
                        if (nowMs >= connectionProgressSnapshot.startedAtMs && nowMs < connectionProgressSnapshot.visibleUntilMs) {
                            // With no phase yet, a generic "preparing connection, please wait"
                            // text is shown.
                            if (connectionPhase2 == null) {
                                return presentation(delegatingAdapter, delegatingAdapter.localizeOne("正在准备连接"), delegatingAdapter.localizeOne("正在准备连接，请稍候"));
                            }
                            // Auto reconnect attempts get a prefix on the detail only; the title
                            // stays unprefixed.
                            String prefix = connectionProgressSnapshot.origin == ReconnectMode.AUTO_RECONNECT ? delegatingAdapter.localizeOne("自动重连 · ") : "";
                            ConnectionPhase connectionPhase3 = connectionPhase2;
                            String stepAction;
                            switch (connectionPhase3) {
                                case PREPARE:
                                    stepAction = "准备连接";
                                    break;
                                case CORE:
                                    stepAction = "启动代理服务";
                                    break;
                                case VPN:
                                    stepAction = "建立 VPN";
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            // E.g. phase CORE yields a title of the step-two label, a colon and
                            // "start proxy service".
                            String title = delegatingAdapter.localize("{0}：{1}", delegatingAdapter.localizeOne(stepLabel(connectionPhase3)), delegatingAdapter.localizeOne(stepAction));
                            // The detail is the prefix plus the title plus "please wait
                            // patiently"; only the VPN phase adds "and syncing state" after the
                            // title.
                            String detail = delegatingAdapter.localize("{0}{1}，请耐心等待", prefix, connectionPhase3 == ConnectionPhase.VPN ? delegatingAdapter.localize("{0} 并同步状态", title) : title);
                            return presentation(delegatingAdapter, title, detail);
                        }
                        return presentation(delegatingAdapter, delegatingAdapter.localizeOne("连接状态待确认"), delegatingAdapter.localizeOne("连接状态待确认，请打开 App 查看"));
                    }
                    // Reached only for attempts no longer RUNNING; a pending retry with an error
                    // status takes precedence over any recorded failure.
                    if (waitingRetry && controlStatus.equals("error")) {
                        return presentation(delegatingAdapter, delegatingAdapter.localizeOne("等待自动重连"), delegatingAdapter.localizeOne("连接中断，等待自动重连"));
                    }
                    // A failure recorded under a different owner is dropped, and the method then
                    // returns null.
                    connectionProgressFailure = connectionProgressFailure != null && connectionProgressFailure.owner.equals(connectionProgressOwner) ? connectionProgressFailure : null;
                    if (connectionProgressFailure == null) {
                        return null;
                    }
                    TaskState taskState3 = connectionProgressFailure.outcome;
                    // INTERRUPTED maps to the same "status to be confirmed" message as a running
                    // attempt past its window; FAILED gives the failure texts; any other outcome
                    // gives null.
                    if (taskState3 == TaskState.INTERRUPTED) {
                        return presentation(delegatingAdapter, delegatingAdapter.localizeOne("连接状态待确认"), delegatingAdapter.localizeOne("连接状态待确认，请打开 App 查看"));
                    }
                    if (taskState3 == TaskState.FAILED) {
                        return failurePresentation(delegatingAdapter, connectionProgressFailure.phase, connectionProgressFailure.reasonCode);
                    }
                    return null;
                }
            }
        }
        return null;
    }
}
