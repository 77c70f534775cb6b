/*
 * Translates user-facing strings written in Simplified Chinese into Traditional Chinese or English
 * for the chosen AppLanguage. Fixed sentences go through lookup, and format then fills their {n}
 * placeholders from caller arguments. Free text such as node or group labels goes through
 * translate, which tries an exact table hit first and otherwise rewrites known fragments in one
 * left-to-right pass. Both paths return Simplified Chinese input unchanged, and a string that no
 * table knows falls back to its source text instead of failing. All tables are static and built
 * once when the class loads.
 */
package app.vpn;

import app.connection.MessageFormatter;
import app.connection.ReplaceFunction;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.Map;
import java.util.regex.Matcher;

public abstract class Localizer {

	/**
	 * Resolves a whole fixed sentence by exact key. Keys must match character for character,
	 * including punctuation and spaces: "正在切换节点…  {0}" has two spaces before its placeholder, and
	 * a near miss returns the Chinese source unchanged. A null lang throws NullPointerException at
	 * the switch, and a constant outside the three cases reaches the default throw.
	 */
	public static String lookup(String zh, AppLanguage lang) {
		switch (lang) {
			case ZH_HANS: {
				return zh;
			}
			case ZH_HANT: {
				// Traditional strings come from the shared LocaleStrings table, the same one
				// translate tries first; a missing entry falls back to zh.
				String traditional = (String) ((Map) LocaleStrings.strings).get(zh);
				return traditional == null ? zh : traditional;
			}
			case EN: {
				String english = (String) ((Map) sentenceMap).get(zh);
				return english == null ? zh : english;
			}
			default: {
				throw new NoWhenBranchMatchedException();
			}
		}
	}

	/**
	 * Translates before substituting so that placeholders survive into the target text. For
	 * example, "连接失败：{0}" in EN becomes "Connection failed: {0}", and only then is the {0} match,
	 * with captured index 0, handed to a MessageFormatter built from args. Because untranslated
	 * keys come back as zh, an unknown sentence is still formatted.
	 */
	public static String format(String zh, AppLanguage lang, String... args) {
		return PLACEHOLDER_PATTERN
				.replace(lookup(zh, lang), new MessageFormatter(9, args));
	}

	/**
	 * Matches a brace-wrapped run of decimal digits such as {0} or {12} and captures the digits;
	 * "{a}" or "{}" stay as literal text.
	 */
	public static final Regex PLACEHOLDER_PATTERN = new Regex("\\{(\\d+)\\}");

	/**
	 * English for fixed sentences, keyed by the exact Simplified Chinese source. Each value keeps
	 * the same {n} placeholders as its key, so format can fill them after lookup. It is declared
	 * as Object, so readers cast it to Map.
	 */
	public static final Object sentenceMap = MapsKt.mapOf(new Pair("猫熊网络", "Acme Link"), new Pair("猫熊网络 · {0}", "Acme Link · {0}"), new Pair("{0}：{1}", "{0}: {1}"), new Pair("{0}，{1}", "{0}, {1}"), new Pair("{0} 并同步状态", "{0} and syncing status"), new Pair("{0}{1}，请耐心等待", "{0}{1} — please wait"), new Pair("{0}连接失败", "{0} failed"), new Pair("{0}连接失败：{1}", "{0} failed: {1}"), new Pair("连接失败：{0}", "Connection failed: {0}"), new Pair("已连接 · {0}", "Connected · {0}"), new Pair("正在切换节点…  {0}", "Switching node…  {0}"), new Pair("{0}。\n收起后可在通知栏查看进度。", "{0}\nYou can hide this and follow the progress in the notification."), new Pair("正在准备连接", "Preparing to connect"), new Pair("正在准备连接，请稍候", "Preparing to connect, please wait"), new Pair("自动重连 · ", "Auto-reconnect · "), new Pair("准备连接", "Preparing"), new Pair("启动代理服务", "Starting the proxy service"), new Pair("建立 VPN", "Setting up the VPN"), new Pair("第一步", "Step 1"), new Pair("第二步", "Step 2"), new Pair("第三步", "Step 3"), new Pair("等待自动重连", "Waiting to reconnect"), new Pair("连接中断，等待自动重连", "Connection dropped — waiting to reconnect"), new Pair("请检查系统 VPN 授权", "Check the system VPN permission."), new Pair("请检查连接配置", "Check your connection config."), new Pair("代理服务未能启动，请打开 App 查看", "The proxy service couldn't start. Open the app for details."), new Pair("系统 VPN 未能建立，请打开 App 查看", "The system VPN couldn't be set up. Open the app for details."), new Pair("请打开 App 查看", "Open the app for details."), new Pair("连接失败", "Connection failed"), new Pair("连接状态待确认", "Connection status unconfirmed"), new Pair("连接状态待确认，请打开 App 查看", "Connection status unconfirmed. Open the app to check."), new Pair("已连接", "Connected"), new Pair("正在切换节点…", "Switching node…"), new Pair("首次使用请打开 App 完成 VPN 授权", "First time? Open the app to grant VPN permission."), new Pair("上次连接未完成，点击重试", "The last connection attempt didn't finish. Tap to retry."), new Pair("上次切换未完成，请重试", "The last node switch didn't finish. Try again."), new Pair("连接已中断，正在自动重连…", "Connection dropped — reconnecting…"), new Pair("连接已中断，自动重连已停止，请手动重新连接", "Connection dropped — auto-reconnect has stopped. Please reconnect manually."), new Pair("后台恢复已结束，请手动重新连接", "Background recovery has ended. Please reconnect manually."), new Pair("请先连接后再切换节点", "Connect first, then switch nodes."), new Pair("直连模式没有可切换节点", "There are no nodes to switch to in Direct mode."), new Pair("当前代理组没有其它可用节点", "This proxy group has no other available nodes."), new Pair("无法刷新当前节点，请稍后重试", "Couldn't refresh the current node. Try again shortly."), new Pair("节点未切换成功，请打开 App 查看", "The node didn't switch. Open the app for details."), new Pair("节点切换超时，请重试", "Switching nodes timed out. Try again."), new Pair("连接等待超时，请检查网络后重试", "Connection timed out. Check your network and try again."), new Pair("连接已断开，请重新连接后切换节点", "Disconnected. Reconnect, then switch nodes."), new Pair("断开未能正常完成，已强制关闭连接", "Disconnecting didn't finish cleanly, so the connection was force-closed."), new Pair("断开等待超时，已强制关闭连接", "Disconnecting timed out, so the connection was force-closed."), new Pair("为防误触，锁屏状态下不执行该操作。解锁后再试一次。", "To prevent accidental taps, this doesn't work on the lock screen. Unlock and try again."), new Pair("没有可用的套餐，暂时连不上。购买或续费后再连接就行。", "No plan available, so you can't connect right now. Buy or renew a plan, then connect again."), new Pair("节点切换失败，请打开 App 查看", "Couldn't switch nodes. Open the app for details."), new Pair("连接操作未完成，请打开 App 查看", "The connection action didn't finish. Open the app for details."), new Pair("断开等待超时，请打开 App 查看", "Disconnecting timed out. Open the app to check."), new Pair("系统限制了后台切换，请打开 App 重试", "The system restricted switching nodes in the background. Open the app and try again."), new Pair("系统限制了后台操作，请打开 App 后重试", "The system restricted this background action. Open the app and try again."), new Pair("节点状态未能确认，请重试", "Couldn't confirm the node status. Try again."), new Pair("连接未能完成，请打开 App 查看", "The connection didn't finish. Open the app for details."), new Pair("后台控制执行失败，请打开 App 重试", "The background action failed. Open the app and try again."), new Pair("当前版本不支持该后台操作，请打开 App 重试", "This version doesn't support that background action. Open the app and try again."), new Pair("后台断开执行失败，请打开 App 重试", "Disconnecting in the background failed. Open the app and try again."), new Pair("当前版本不支持后台断开，请打开 App 重试", "This version doesn't support disconnecting in the background. Open the app and try again."), new Pair("选择节点", "Select node"), new Pair("断开", "Disconnect"), new Pair("取消连接", "Cancel"), new Pair("重试", "Retry"), new Pair("打开 App", "Open app"), new Pair("连接失败，请打开 App 查看", "Connection failed. Open the app for details."), new Pair("断开失败，请打开 App 重试", "Couldn't disconnect. Open the app and try again."), new Pair("请打开 App 查看连接状态", "Open the app to check the connection."), new Pair("连接保活通知", "Keeps the connection running"), new Pair("猫熊网络 启动中", "Acme Link is starting"), new Pair("正在建立连接通道...", "Setting up the connection…"), new Pair("猫熊网络 · 连接失败", "Acme Link · Connection failed"), new Pair("猫熊网络 · 连接中断", "Acme Link · Connection dropped"), new Pair("正在准备恢复连接，可随时断开", "Getting ready to reconnect. You can disconnect at any time."), new Pair("猫熊网络 · 正在断开", "Acme Link · Disconnecting"), new Pair("正在关闭系统 VPN 与代理内核，请稍候…", "Shutting down the system VPN and the proxy core, please wait…"), new Pair("猫熊网络 · 正在切换节点", "Acme Link · Switching node"), new Pair("正在应用下一节点，已有连接会逐步迁移…", "Switching to the next node. Existing connections will move over gradually…"), new Pair("猫熊网络 · 正在准备连接", "Acme Link · Preparing to connect"), new Pair("猫熊网络 · 请先解锁", "Acme Link · Unlock first"), new Pair("正在结束已过期的后台恢复", "Ending an expired background recovery"), new Pair("锁屏状态下不执行该操作", "This doesn't work on the lock screen"), new Pair("猫熊网络 · 已强制断开", "Acme Link · Force-disconnected"), new Pair("猫熊网络 · 已连接", "Acme Link · Connected"), new Pair("猫熊网络 · 未切换节点", "Acme Link · Node not switched"), new Pair("连接已中断，可重试或断开", "Connection dropped. Retry or disconnect."), new Pair("猫熊 · 已连接", "Acme · Connected"), new Pair("猫熊 · 连接中", "Acme · Connecting"), new Pair("猫熊 · 断开中", "Acme · Disconnecting"), new Pair("猫熊 · 连接失败", "Acme · Failed"), new Pair("猫熊 · 状态待确认", "Acme · Status unknown"), new Pair("猫熊 · 等待重连", "Acme · Reconnecting"), new Pair("猫熊 · 未连接", "Acme · Not connected"), new Pair("猫熊 · 选节点", "Acme · Select node"), new Pair("猫熊 · 节点", "Acme · Node"), new Pair("点击连接", "Tap to connect"), new Pair("点击重试", "Tap to retry"), new Pair("正在关闭连接，请稍候", "Disconnecting, please wait"), new Pair("连接失败，解锁后查看", "Connection failed. Unlock to see details."), new Pair("连接状态已变化，请再点一次", "The connection changed. Tap again."), new Pair("正在断开，请稍候", "Disconnecting, please wait"), new Pair("首次使用需要先完成 VPN 授权", "Grant VPN permission first"), new Pair("请先连接 VPN，再选择节点", "Connect the VPN first, then select a node."), new Pair("直连模式没有可选择节点", "There are no nodes to select in Direct mode."), new Pair("节点操作正在进行，请稍候", "A node change is in progress, please wait."), new Pair("请先连接", "Connect first"), new Pair("直连模式没有节点", "No nodes in Direct mode"), new Pair("正在切换，请稍候", "Switching, please wait"), new Pair("点按选择节点", "Tap to select a node"), new Pair("正在断开", "Disconnecting"), new Pair("正在安全关闭连接，请稍候。", "Closing the connection safely, please wait."), new Pair("正在准备连接，请稍候。\n收起后可在通知栏查看进度。", "Preparing to connect, please wait.\nYou can hide this and follow the progress in the notification."), new Pair("收起", "Hide"), new Pair("确定", "OK"), new Pair("取消", "Cancel"));

	/**
	 * Translates free-form text that may embed known fragments. Empty or Simplified input comes
	 * back as is. For Traditional, an exact LocaleStrings hit is used, else fragment replacement
	 * from traditionalLabels. For any other language, the order is an exact shortTermMap hit, then
	 * the node progress form, then rate normalization and fragment replacement from
	 * simplifiedLabels with spacing.
	 */
	public static String translate(String text, AppLanguage lang) {
		if (lang == AppLanguage.ZH_HANS || text.length() == 0) {
			return text;
		}
		if (lang == AppLanguage.ZH_HANT) {
			String exact = (String) ((Map) LocaleStrings.strings).get(text);
			if (exact != null) {
				return exact;
			}
			if (text.length() == 0) {
				return text;
			}
			// Scans once from left to right. At each index the first pair in traditionalLabels
			// whose key starts there wins, so list order decides between overlapping keys.
			// Unmatched characters are copied one at a time, and replaced text is never rescanned.
			StringBuilder builder = new StringBuilder();
			int i = 0;
			while (i < text.length()) {
				Object match = null;
				for (Object pair : RegionLabels.traditionalLabels) {
					if (StringsKt.startsWith(text, (String) ((Pair) pair).getFirst(), i, false)) {
						match = pair;
						break;
					}
				}
				Pair matched = (Pair) match;
				if (matched == null) {
					builder.append(text.charAt(i));
					i++;
				} else {
					builder.append((String) matched.getSecond());
					// Advances past the whole matched key so its characters are not matched again.
					i = i + ((String) matched.getFirst()).length();
				}
			}
			String result =
					builder.toString();
			return result;
		}
		String exact = (String) ((Map) shortTermMap).get(text);
		if (exact != null) {
			return exact;
		}
		Matcher matcher =
				nodeProgressPattern.toPattern().matcher(text);
		// matches requires the whole text to fit, so "节点 3/12" becomes "Node 3/12", while "当前节点
		// 3/12" or "节点 03/12" falls through.
		java.util.regex.MatchResult nodeMatch = !matcher.matches() ? null : matcher.toMatchResult();
		if (nodeMatch != null) {
			return "Node " + nodeMatch.group(1) + "/" + nodeMatch.group(2);
		}
		if (text.length() == 0) {
			return text;
		}
		// Rewrites rate markers that put 倍率 before the number, such as "倍率 x1.5" or "倍率1.5×",
		// where group 1 captures "1.5"; the lookbehind leaves 低倍率 and 高倍率 untouched here. The
		// second pass handles the number-first form, such as "1.5x 倍率". The ReplaceFunction
		// instances decide what replaces each match.
		String rateBeforeNormalized = rateBeforePattern.replace(text, new ReplaceFunction(10));
		String rateNormalized = rateAfterPattern.replace(rateBeforeNormalized, new ReplaceFunction(11));
		StringBuilder builder = new StringBuilder();
		int i = 0;
		while (i < rateNormalized.length()) {
			Object match = null;
			// Same first-match scan as the Traditional branch, but over simplifiedLabels and the
			// rate-normalized text.
			for (Object pair : RegionLabels.simplifiedLabels) {
				if (StringsKt.startsWith(rateNormalized, (String) ((Pair) pair).getFirst(), i, false)) {
					match = pair;
					break;
				}
			}
			Pair matched = (Pair) match;
			if (matched == null) {
				builder.append(rateNormalized.charAt(i));
				i++;
			} else {
				// Separate the replaced fragment from adjacent letters, digits or ideographs
				if (builder.length() > 0 && isWordChar(builder.charAt(builder.length() - 1))) {
					builder.append(' ');
				}
				builder.append((String) matched.getSecond());
				i = i + ((String) matched.getFirst()).length();
				// A space is also added when the next source character is a word character, so a
				// fragment between "A" and "1" yields "A <fragment> 1". Punctuation neighbours get
				// no space.
				if (i < rateNormalized.length() && isWordChar(rateNormalized.charAt(i))) {
					builder.append(' ');
				}
			}
		}
		String spaced =
				builder.toString();
		// Runs of two or more spaces shrink to one, whether they come from the source or from
		// separators inserted next to replacement text. trim then drops leading and trailing
		// whitespace, such as a space added before a fragment at the very end.
		String collapsed = multiSpacePattern.toPattern().matcher(spaced).replaceAll(" ");
		return StringsKt.trim((CharSequence) collapsed).toString();
	}

	// ASCII digits and letters, and CJK unified ideographs
	public static boolean isWordChar(char c) {
		// Tests single UTF-16 units, so full-width digits, other scripts and ideographs outside
		// U+4E00 to U+9FFF count as non-word characters. For example, 'a' and '中' are word
		// characters, while '·' and ' ' are not.
		return ('0' <= c && c <= '9') || ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || ('\u4e00' <= c && c < '\ua000');
	}

	/**
	 * Exact English for whole short labels such as mode names. It is checked before any fragment
	 * rewriting, so "直连" as the entire text becomes "Direct" without the spacing logic.
	 */
	public static final Object shortTermMap = MapsKt.mapOf(new Pair("已隐藏节点", "Hidden node"), new Pair("直连模式", "Direct mode"), new Pair("直连", "Direct"), new Pair("拦截", "Block"), new Pair("静默拦截", "Silent block"), new Pair("继续匹配", "Pass"), new Pair("代理节点", "Proxy node"), new Pair("自动选择", "Auto"));

	/**
	 * Both numbers must start with a digit from 1 to 9, and exactly one space after 节点 is
	 * required.
	 */
	public static final Regex nodeProgressPattern = new Regex("节点 ([1-9][0-9]*)/([1-9][0-9]*)");

	public static final Regex rateBeforePattern = new Regex("(?<![低高])倍率\\s*[xX×]?\\s*(\\d+(?:\\.\\d+)?)\\s*[xX×]?");

	public static final Regex rateAfterPattern = new Regex("(\\d+(?:\\.\\d+)?)\\s*[xX×]?\\s*(?<![低高])倍率");

	/**
	 * Only literal spaces are collapsed; tabs and newlines are kept.
	 */
	public static final Regex multiSpacePattern = new Regex(" {2,}");
}
