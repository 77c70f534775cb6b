package app.proxy;

import app.vpn.VpnControlState;

import kotlin.text.StringsKt;

/**
 * The node detail shown for a connected tunnel (Chinese source text, translated by the caller).
 */
public abstract class ConnectionDetailFormatter {
    /**
     * The display name Dart sent, else the saved node label ("节点 N/M", "直连模式" or "已隐藏节点");
     * "" when neither is known.
     */
    public static String format(VpnControlState state) {
        String display = state.nodeDisplay;
        if (display != null && !StringsKt.isBlank(display)) {
            return display;
        }
        return state.node == null ? "" : state.node;
    }
}
