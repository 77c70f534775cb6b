/*
 * Builds the foreground notification for the VPN service and the text shown in it.
 * buildNotification localizes the title and text for the current app language, then picks action
 * buttons from the control state's status, each made by buildAction. statusText picks one status
 * line from the error, node and connection fields. formatSpeed turns a byte rate into a short
 * string.
 */
package app.proxy;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Build;

import app.vpn.AppLanguage;
import app.vpn.DelegatingAdapter;
import app.vpn.LanguageSettings;
import app.vpn.Localizer;
import app.vpn.VpnControlState;
import app.vpn.VpnUtils;

import com.norretix.quotahub.MihomoVpnService;
import com.norretix.quotahub.R;

import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class NotificationBuilder {
    public static Notification.Action buildAction(DelegatingAdapter adapter, String label, PendingIntent pendingIntent) {
        // Actions carry no icon and get a localized label. On API 31 and later the action also
        // requires the user to unlock the device before it runs.
        Notification.Action.Builder builder = new Notification.Action.Builder((Icon) null, adapter.localizeOne(label), pendingIntent);
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setAuthenticationRequired(true);
        }
        Notification.Action build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
    }

    public static Notification buildNotification(MihomoVpnService mihomoVpnService, String title, String text, VpnControlState vpnControlState, PendingIntent contentIntent, PendingIntent disconnectIntent, PendingIntent nodePickerIntent) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(contentIntent, "contentPendingIntent");
        Intrinsics.checkNotNullParameter(disconnectIntent, "disconnectPendingIntent");
        Intrinsics.checkNotNullParameter(nodePickerIntent, "nodePickerPendingIntent");
        DelegatingAdapter adapter = new DelegatingAdapter(LanguageSettings.currentLanguage(mihomoVpnService));
        String localizedText = adapter.localizeOne(text);
        // Notification channels exist only on API 26 and later, so older versions use the
        // channel-less builder. The notification stays ongoing, is not cleared on tap, alerts only
        // once, hides its timestamp and uses private visibility; the localized text is reused for
        // the expanded style.
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(mihomoVpnService, MihomoVpnService.NOTIFICATION_CHANNEL_ID) : new Notification.Builder(mihomoVpnService)).setContentTitle(adapter.localizeOne(title)).setContentText(localizedText).setStyle(new Notification.BigTextStyle().bigText(localizedText)).setSmallIcon(R.drawable.ic_notification).setContentIntent(contentIntent).setVisibility(Notification.VISIBILITY_PRIVATE).setCategory(Notification.CATEGORY_SERVICE).setOngoing(true).setAutoCancel(false).setOnlyAlertOnce(true).setShowWhen(false);
        Intrinsics.checkNotNullExpressionValue(builder, "setShowWhen(...)");
        String status = vpnControlState.status;
        // Status must be non-null, since hashCode is called on it. Each hash match is confirmed
        // with equals. Error gets one action on disconnectIntent; connected gets an optional
        // node-picker action plus one on disconnectIntent; connecting gets one on disconnectIntent
        // with another label; any other status gets no buttons.
        int hashCode = status.hashCode();
        if (hashCode != -775651656) {
            if (hashCode != -579210487) {
                if (hashCode == 96784904 && status.equals("error")) {
                    builder.addAction(buildAction(adapter, "断开", disconnectIntent));
                }
            } else if (status.equals("connected")) {
                // The node-picker button appears only when no node switch is in progress and
                // hasSelectableNodes holds. It is added before disconnect, which fixes the button
                // order.
                if (!vpnControlState.nodeBusy && VpnUtils.hasSelectableNodes(status, vpnControlState.mode)) {
                    builder.addAction(buildAction(adapter, "选择节点", nodePickerIntent));
                }
                builder.addAction(buildAction(adapter, "断开", disconnectIntent));
            }
        } else if (status.equals("connecting")) {
            builder.addAction(buildAction(adapter, "取消连接", disconnectIntent));
        }
        Notification build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "with(...)");
        return build;
    }

    public static String formatSpeed(long bytesPerSecond) {
        // Zero or negative rates give 0 B/s. Rates from 1048576 up show in MB and from 1024 up in
        // KB, with one decimal: 1572864 gives 1.5 MB/s and 1536 gives 1.5 KB/s. Locale.US keeps
        // the decimal point a dot, and rounding shows 1048575 as 1024.0 KB/s.
        if (bytesPerSecond <= 0) {
            return "0 B/s";
        }
        double speed = bytesPerSecond;
        double megabyte = 1048576.0d;
        if (speed >= megabyte) {
            Object[] args = {Double.valueOf(speed / megabyte)};
            String format = String.format(Locale.US, "%.1f MB/s", Arrays.copyOf(args, args.length));
            return format;
        }
        if (speed >= 1024.0d) {
            Object[] kilobyteArgs = {Double.valueOf(speed / 1024.0d)};
            String kilobyteFormat = String.format(Locale.US, "%.1f KB/s", Arrays.copyOf(kilobyteArgs, kilobyteArgs.length));
            return kilobyteFormat;
        }
        return bytesPerSecond + " B/s";
    }

    public static String statusText(MihomoVpnService mihomoVpnService, VpnControlState vpnControlState, String suffix) {
        AppLanguage currentLanguage = LanguageSettings.currentLanguage(mihomoVpnService);
        String nodeError = vpnControlState.nodeError;
        Intrinsics.checkNotNullParameter(currentLanguage, "lang");
        String error = vpnControlState.error;
        // Priority is a non-blank error, then a non-blank nodeError, each looked up in the current
        // language, then an in-progress node switch, then the connection detail.
        if (error != null && !StringsKt.isBlank(error)) {
            return Localizer.lookup(error, currentLanguage);
        }
        if (nodeError != null && !StringsKt.isBlank(nodeError)) {
            return Localizer.lookup(nodeError, currentLanguage);
        }
        if (vpnControlState.nodeBusy) {
            // Here any non-null suffix, even a blank one, is formatted into the text.
            return suffix != null ? Localizer.format("正在切换节点…  {0}", currentLanguage, suffix) : Localizer.lookup("正在切换节点…", currentLanguage);
        }
        String detail = ConnectionDetailFormatter.format(vpnControlState);
        // A blank detail falls back to the localized connected label, and a non-blank one is
        // translated. A null or blank suffix is left off the final line.
        if (StringsKt.isBlank(detail)) {
            detail = Localizer.lookup("已连接", currentLanguage);
        } else {
            detail = Localizer.translate(detail, currentLanguage);
        }
        return (suffix == null || StringsKt.isBlank(suffix)) ? detail : Localizer.format("{0} · {1}", currentLanguage, detail, suffix);
    }
}
