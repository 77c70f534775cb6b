/*
 * Tests whether a network and generation still refer to the tracked link: false while active is
 * set, otherwise both the current link's network and sequence must match.
 */
package app.vpn;

import android.net.Network;

import kotlin.jvm.internal.Intrinsics;

public final class LinkMatcher {
    public Object pending;
    public boolean active;
    public long sequence;
    public Object current;

    public boolean matchesLink(Network network, long generation) {
        return active
                ? false
                : Intrinsics.areEqual((NetworkLink) current != null ? ((NetworkLink) current).network : null, network)
                && sequence == generation;
    }
}
