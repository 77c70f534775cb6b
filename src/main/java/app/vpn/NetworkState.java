/*
 * Mutable holder for a network's capabilities, link properties and blocked flag.
 */
package app.vpn;

import android.net.LinkProperties;
import android.net.NetworkCapabilities;

public final class NetworkState {
    public NetworkCapabilities capabilities;
    public LinkProperties linkProperties;
    public boolean blocked;
}
