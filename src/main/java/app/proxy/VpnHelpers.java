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

public abstract class VpnHelpers {
    /**
     * allowOnly selects allow-list mode, otherwise deny-list mode. Returns how many packages were
     * actually added. Names rejected by U3.h_2.t, the service's own package, and names that threw
     * are not counted.
     */
    public static int applyAppRules(MihomoVpnService mihomoVpnService, VpnService.Builder builder, boolean allowOnly, List list) {
        L3.k_2.e("packageNames", list);
        int applied = 0;
        for (String packageName : (List<String>) x3.j_2.n(list)) {
            // The service's own package is never routed through the rules
            if (!U3.h_2.t(packageName) && !packageName.equals(mihomoVpnService.getPackageName())) {
                try {
                    if (allowOnly) {
                        builder.addAllowedApplication(packageName);
                    } else {
                        builder.addDisallowedApplication(packageName);
                    }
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
     * The trust manager is built from the fingerprint. Lower-casing uses Locale.ROOT so locale
     * case rules, such as the Turkish dotted i, cannot alter the hex text.
     */
    public static g4.q_2 pinnedClient(String certFingerprint) {
        try {
            PinnedCertTrustManager[] trustManagerArr = new PinnedCertTrustManager[1];
            L3.k_2.e("certFingerprint", certFingerprint);
            String lowerCase = certFingerprint.toLowerCase(Locale.ROOT);
            L3.k_2.d("toLowerCase(...)", lowerCase);
            PinnedCertTrustManager pinnedCertTrustManager = new PinnedCertTrustManager(lowerCase);
            trustManagerArr[0] = pinnedCertTrustManager;
            SSLContext sSLContext = SSLContext.getInstance("TLS");
            sSLContext.init(null, trustManagerArr, new SecureRandom());
            g4.p_2 clientBuilder = new g4.p_2();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            L3.k_2.e("unit", timeUnit);
            // Both timeouts are set to 1500 ms.
            clientBuilder.v = h4.b_2.b(1500L, timeUnit);
            L3.k_2.e("unit", timeUnit);
            clientBuilder.w = h4.b_2.b(1500L, timeUnit);
            SSLSocketFactory socketFactory = sSLContext.getSocketFactory();
            L3.k_2.d("getSocketFactory(...)", socketFactory);
            if (!socketFactory.equals(clientBuilder.o) || !pinnedCertTrustManager.equals(clientBuilder.p)) {
                clientBuilder.z = null;
            }
            clientBuilder.o = socketFactory;
            o4.n_2 sharedInstance = o4.n_2.a;
            clientBuilder.u = o4.n_2.a.b(pinnedCertTrustManager);
            clientBuilder.p = pinnedCertTrustManager;
            // Hostname checks use LocalhostHostnameVerifier instead of the builder's previous
            // verifier.
            LocalhostHostnameVerifier localhostHostnameVerifier = new LocalhostHostnameVerifier();
            if (!localhostHostnameVerifier.equals(clientBuilder.s)) {
                clientBuilder.z = null;
            }
            clientBuilder.s = localhostHostnameVerifier;
            return new g4.q_2(clientBuilder);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
