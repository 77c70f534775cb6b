/*
 * Two independent helpers for a VPN service. applyAppRules feeds a package list into a
 * VpnService.Builder's per-app allow or deny list and reports how many entries took effect.
 * pinnedClient builds an OkHttp client whose TLS trust is handed solely to a
 * PinnedCertTrustManager made from a lowercased fingerprint and whose host checks go to a
 * LocalhostHostnameVerifier. The helpers share no state.
 */
package app.proxy;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.util.Log;

import app.vpn.LocalhostHostnameVerifier;
import app.vpn.PinnedCertTrustManager;
import com.norretix.quotahub.MihomoVpnService;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

public abstract class VpnHelpers {
    /**
     * allowOnly selects allow-list mode, otherwise deny-list mode. Returns how many packages were
     * actually added. Blank names, the service's own package, and names that threw
     * are not counted.
     */
    public static int applyAppRules(MihomoVpnService service, VpnService.Builder builder, boolean allowOnly, List packageNames) {
        Intrinsics.checkNotNullParameter(packageNames, "packageNames");
        int applied = 0;
        // Duplicates are removed first, keeping first-seen order, so a name listed twice is
        // applied and counted once; e.g. [a, a, b] adds at most 2.
        for (String packageName : (List<String>) CollectionsKt.distinct(packageNames)) {
            // The service's own package is never routed through the rules
            if (!StringsKt.isBlank(packageName) && !packageName.equals(service.getPackageName())) {
                try {
                    if (allowOnly) {
                        builder.addAllowedApplication(packageName);
                    } else {
                        builder.addDisallowedApplication(packageName);
                    }
                    // The count grows only after the builder call returns without throwing.
                    applied++;
                } catch (PackageManager.NameNotFoundException ignored) {
                    Log.w("MihomoVpnService", "忽略不存在的应用包名: ".concat(packageName));
                } catch (Exception e) {
                    Log.w("MihomoVpnService", "应用分应用代理规则失败: " + packageName + ", " + e.getMessage());
                }
            }
        }
        return applied;
    }

    /**
     * Any failure during setup, including checked exceptions from the SSLContext, propagates
     * unwrapped through rethrow.
     */
    public static OkHttpClient pinnedClient(String certFingerprint) {
        try {
            PinnedCertTrustManager[] trustManagerArr = new PinnedCertTrustManager[1];
            Intrinsics.checkNotNullParameter(certFingerprint, "certFingerprint");
            // Locale.ROOT gives the same lowercase text on every device locale, e.g. "AB:CD"
            // becomes "ab:cd".
            String lowerCase = certFingerprint.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            PinnedCertTrustManager pinnedCertTrustManager = new PinnedCertTrustManager(lowerCase);
            trustManagerArr[0] = pinnedCertTrustManager;
            SSLContext sSLContext = SSLContext.getInstance("TLS");
            // The same trust manager instance goes into the SSL context and is passed to OkHttp
            // below, so both use one trust check.
            sSLContext.init(null, trustManagerArr, new SecureRandom());
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            // Connect and read timeouts are 1500 ms each.
            clientBuilder.connectTimeout(1500L, timeUnit);
            clientBuilder.readTimeout(1500L, timeUnit);
            SSLSocketFactory socketFactory = sSLContext.getSocketFactory();
            Intrinsics.checkNotNullExpressionValue(socketFactory, "getSocketFactory(...)");
            clientBuilder.sslSocketFactory(socketFactory, pinnedCertTrustManager);
            LocalhostHostnameVerifier localhostHostnameVerifier = new LocalhostHostnameVerifier();
            clientBuilder.hostnameVerifier(localhostHostnameVerifier);
            return clientBuilder.build();
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only satisfies Java's definite-return rule.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original Throwable is thrown
        // as is, checked or not.
        throw (T) thrown;
    }
}
