/*
 * Static wrappers over Android APIs: empty package-resolve flags, an IpPrefix from an address and
 * length, and the chooser's picked component read from an Intent.
 */
package app.vpn;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.IpPrefix;

import java.net.InetAddress;

public abstract class AndroidCompat {

    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static IpPrefix toIpPrefix(InetAddress inetAddress, int prefixLength) {
        return new IpPrefix(inetAddress, prefixLength);
    }

    public static Object chosenComponent(Intent intent) {
        // Uses the typed getParcelableExtra overload, which yields null when the extra is absent.
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }
}
