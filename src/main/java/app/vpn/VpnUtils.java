/*
 * Holds stateless helpers for VPN control. They map incoming intent actions to UI commands, choose
 * timeouts and decide whether a state change bumps a version. They also reduce error messages and
 * node names to allowed forms, and decide what to do with a pending user action.
 */
package app.vpn;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class VpnUtils {
    /**
     * Matches only when the whole string starts with a letter or digit and continues with letters,
     * digits, combining marks or spaces.
     */
    public static final Regex nameWordPattern = new Regex("[\\p{L}\\p{N}][\\p{L}\\p{N}\\p{M} ]*");
    /**
     * \X matches one extended grapheme cluster, so counting matches gives the number of visible
     * characters rather than UTF-16 units.
     */
    public static final Regex graphemePattern = new Regex("\\X");
    public static final Regex spacePattern = new Regex(" +");
    /**
     * Finds seven or more digits in a row.
     */
    public static final Regex digitRunPattern = new Regex("\\p{N}{7,}");

    /**
     * Any unknown action gives null. The direct flag decides only for the two OPEN_VPN actions,
     * choosing openVpn over showWindow.
     */
    public static final String mapAction(String value, boolean direct) {
        switch (value) {
            case "com.norretix.quotahub.vpn.OPEN":
                return "showWindow";
            case "com.norretix.quotahub.tile.OPEN_NODE_PICKER":
                return "openNodePicker";
            case "com.norretix.quotahub.shortcut.OPEN_VPN":
            case "com.norretix.quotahub.tile.OPEN_VPN":
                return direct ? "openVpn" : "showWindow";
            case "android.service.quicksettings.action.QS_TILE_PREFERENCES":
                return "showWindow";
            default:
                return null;
        }
    }

    /**
     * Connect waits 300000 ms (5 min). Every other action waits 120000 ms (2 min).
     */
    public static final long timeoutFor(String action) {
        Intrinsics.checkNotNullParameter(action, "action");
        if (action.equals("connect")) {
            return 300000L;
        }
        return 120000L;
    }

    /**
     * Only "connecting" gets the connect timeout. Every other status falls back to the 120000 ms
     * value.
     */
    public static final long timeoutForStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
        if (status.equals("connecting")) {
            return timeoutFor("connect");
        }
        return timeoutFor("disconnect");
    }

    /**
     * The version stays the same only while connecting and when every compared field is equal. For
     * example, version 7 with isConnecting false returns 8 even if nothing changed.
     */
    public static final long bumpIfChanged(long version, VpnControlState old, VpnControlState state, boolean isConnecting) {
        if (isConnecting && Intrinsics.areEqual(old.status, state.status) && old.mode.equals(state.mode) && old.node.equals(state.node) && Intrinsics.areEqual(old.error, state.error) && old.nodeBusy == state.nodeBusy && Intrinsics.areEqual(old.nodeError, state.nodeError)) {
            return version;
        }
        return version + 1;
    }

    /**
     * A pid of zero or below means no process is recorded.
     */
    public static final boolean isCurrentAttempt(int pidToken, int expectedToken, int pid) {
        // For example, tokens 3 and 3 with pid 0 give false, and the same tokens with pid 42 give
        // true.
        return pid > 0 && pidToken == expectedToken;
    }

    public static final boolean hasSelectableNodes(String status, String mode) {
        Intrinsics.checkNotNullParameter(status, "status");
        // The mode is trimmed and compared without regard to case, so " Direct " counts as direct
        // and gives false.
        return status.equals("connected") && !StringsKt.equals(StringsKt.trim((CharSequence) mode).toString(), "direct", true);
    }

    public static final String sanitizeError(String message, boolean nodeSwitch) {
        // Null or blank input gives null. A message on the fixed list is returned unchanged. Any
        // other text is replaced by one of two generic messages, chosen by nodeSwitch.
        if (message == null || StringsKt.isBlank(message)) {
            return null;
        }
        switch (message) {
            case "没有可用的套餐，暂时连不上。购买或续费后再连接就行。":
                return message;
            case "后台恢复已结束，请手动重新连接":
                return message;
            case "首次使用请打开 App 完成 VPN 授权":
                return message;
            case "上次切换未完成，请重试":
                return message;
            case "上次连接未完成，点击重试":
                return message;
            case "为防误触，锁屏状态下不执行该操作。解锁后再试一次。":
                return message;
            case "节点切换超时，请重试":
                return message;
            case "直连模式没有可切换节点":
                return message;
            case "请先连接后再切换节点":
                return message;
            case "连接等待超时，请检查网络后重试":
                return message;
            case "连接已中断，自动重连已停止，请手动重新连接":
                return message;
            case "连接已中断，正在自动重连…":
                return message;
            case "连接已断开，请重新连接后切换节点":
                return message;
            case "断开等待超时，已强制关闭连接":
                return message;
            case "断开未能正常完成，已强制关闭连接":
                return message;
            case "系统限制了后台操作，请打开 App 后重试":
                return message;
            case "系统限制了后台切换，请打开 App 重试":
                return message;
            default:
                return nodeSwitch ? "节点切换失败，请打开 App 查看" : "连接操作未完成，请打开 App 查看";
        }
    }

    /**
     * Returns the cleaned name, or "" when any check fails. The checks are: at most 128 UTF-16
     * units before trimming, the whole-string word pattern, no run of seven or more digits, none
     * of the listed words, and at most 10 grapheme clusters. For example, "  Tokyo   2 " becomes
     * "Tokyo 2", and "a1234567" becomes "".
     */
    public static final String sanitizeNodeDisplay(String value) {
        String trimmed;
        String collapsed;
        Intrinsics.checkNotNullParameter(value, "value");
        if (value.length() <= 128) {
            // Strip leading and trailing space characters only.
            int start = 0;
            int end = value.length() - 1;
            boolean startFound = false;
            while (start <= end) {
                // The start index advances until a non-space is found, then the end index moves
                // back. Input made only of spaces leaves start past end, which yields an empty
                // string that the word pattern rejects.
                boolean isSpace = value.charAt(!startFound ? start : end) == ' ';
                if (!startFound) {
                    if (!isSpace) {
                        startFound = true;
                    } else {
                        start++;
                    }
                    continue;
                }
                if (!isSpace) {
                    break;
                }
                end--;
            }
            trimmed = value.subSequence(start, end + 1).toString();
            // Runs of spaces are collapsed before the pattern and grapheme checks, so they see
            // single spaces only.
            collapsed = spacePattern.toPattern().matcher(trimmed).replaceAll(" ");
            if (nameWordPattern.matches(collapsed)) {
                if (!digitRunPattern.toPattern().matcher(collapsed).find()) {
                    // Locale.ROOT keeps lowercasing independent of the device language before the
                    // listed words are searched for.
                    String lowered = collapsed.toLowerCase(Locale.ROOT);
                    List<String> patterns = CollectionsKt.listOf(new String[]{"token", "secret", "password", "账号"});
                    boolean containsPattern = false;
                    if (!patterns.isEmpty()) {
                        Iterator<String> it = patterns.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            if (StringsKt.contains(lowered, it.next(), false)) {
                                containsPattern = true;
                                break;
                            }
                        }
                    }
                    if (!containsPattern) {
                        // Count grapheme clusters; at most 10 are allowed.
                        int count = 0;
                        Intrinsics.checkNotNullParameter(collapsed, "input");
                        if (collapsed.length() < 0) {
                            throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: "
                                    + collapsed.length());
                        }
                        Sequence regexGraphemes = graphemePattern.findAll(collapsed, 0);
                        Iterator it2 = regexGraphemes.iterator();
                        while (it2.hasNext()) {
                            Object next = it2.next();
                            int graphemeCount = count + 1;
                            if (graphemeCount < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                            count = graphemeCount;
                        }
                        // For example, a name of 11 grapheme clusters passes every earlier check
                        // but still returns "".
                        if (count <= 10) {
                            return collapsed;
                        }
                    }
                }
            }
        }
        return "";
    }

    public static final String sanitizeNodeLabel(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // The two fixed labels pass unchanged. Any other label must be at most 32 characters and
        // match the counter form with positive numbers and no leading zeros. For example, "节点
        // 3/12" passes and "节点 0/5" becomes "".
        if (value.equals("直连模式") || value.equals("已隐藏节点")) {
            return value;
        }
        return (value.length() > 32 || !Pattern.compile("节点 [1-9][0-9]*/[1-9][0-9]*").matcher(value).matches()) ? "" : value;
    }

    /**
     * Checks run in this order: no pending, stale or clock gone backwards, locked, then status.
     * Example: pendingSince 1000, now 301001 is 300001 ms > 300000, so DROP.
     */
    public static final PendingAction pendingDecision(long pendingSince, long now, String status, boolean confirmed, boolean locked) {
        Intrinsics.checkNotNullParameter(status, "status");
        // A start time of zero or below means nothing is pending.
        if (pendingSince <= 0) {
            return PendingAction.NO_PENDING;
        }
        if (now < pendingSince || now - pendingSince > 300000) {
            return PendingAction.DROP;
        }
        // While locked, a settled status drops the pending action and any other status
        // keeps waiting.
        if (locked) {
            switch (status) {
                case "connected":
                case "disconnected":
                case "error":
                    return PendingAction.DROP;
                default:
                    return PendingAction.KEEP_PENDING;
            }
        }
        // A confirmed connection is shown. An unconfirmed one keeps waiting.
        if (status.equals("connected") && confirmed) {
            return PendingAction.SHOW_CONNECTED;
        }
        if (status.equals("connected")) {
            return PendingAction.KEEP_PENDING;
        }
        if (status.equals("error")) {
            return PendingAction.SHOW_FAILED;
        }
        if (status.equals("connecting")) {
            return PendingAction.KEEP_PENDING;
        }
        // Any remaining status, such as "disconnected", drops the pending action.
        return PendingAction.DROP;
    }
}
