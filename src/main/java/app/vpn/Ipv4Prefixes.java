/*
 * Helpers over VpnIpv4Prefix values, which hold the address as an unsigned 32-bit number in a long
 * plus a prefix length. addExcluded recursively splits a prefix around an excluded list and
 * appends the pieces to a caller-owned list. mergePrefixes drops duplicates and any prefix covered
 * by a broader one.
 */
package app.vpn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class Ipv4Prefixes {
    public static final VpnIpv4Prefix MULTICAST_PREFIX = new VpnIpv4Prefix(3758096384L, 24);
    /**
     * Five fixed prefixes of lengths 8, 8, 15, 4 and 4; some addresses exceed int range, so they
     * are long literals.
     */
    public static final List<VpnIpv4Prefix> RESERVED_PREFIXES = CollectionsKt.listOf(new VpnIpv4Prefix[]{new VpnIpv4Prefix(0L, 8), new VpnIpv4Prefix(2130706432L, 8), new VpnIpv4Prefix(3323068416L, 15), new VpnIpv4Prefix(3758096384L, 4), new VpnIpv4Prefix(4026531840L, 4)});

    public static VpnIpv4Prefix getMULTICAST_PREFIX() {
        return MULTICAST_PREFIX;
    }

    public static List<VpnIpv4Prefix> getRESERVED_PREFIXES() {
        return RESERVED_PREFIXES;
    }

    // Adds the prefix to result, halving it until no part overlaps an excluded prefix.
    public static final void addExcluded(List excluded, ArrayList result, VpnIpv4Prefix prefix) {
        // A prefix lying inside any excluded prefix contributes nothing.
        if (!excluded.isEmpty()) {
            Iterator it = excluded.iterator();
            while (it.hasNext()) {
                if (((VpnIpv4Prefix) it.next()).contains(prefix)) {
                    return;
                }
            }
        }
        if (!excluded.isEmpty()) {
            Iterator it2 = excluded.iterator();
            while (it2.hasNext()) {
                VpnIpv4Prefix excludedPrefix = (VpnIpv4Prefix) it2.next();
                if (!excludedPrefix.contains(prefix) && !prefix.contains(excludedPrefix)) {
                    continue;
                }
                int length = prefix.length;
                long address = prefix.address;
                // A prefix of length 32 cannot be halved, so reaching this point at that length
                // throws IllegalStateException.
                if (length >= 32) {
                    throw new IllegalStateException("Check failed.");
                }
                // The low half keeps the address and the high half sets the bit just after the old
                // prefix, so pieces are appended in ascending address order. Example: a /0 at
                // address 0 with one excluded /8 yields eight prefixes, of lengths 1 to 8, each
                // being the sibling half that avoids the excluded block.
                int halfLength = length + 1;
                addExcluded(excluded, result, new VpnIpv4Prefix(address, halfLength));
                addExcluded(excluded, result, new VpnIpv4Prefix(address | (1L << (32 - halfLength)), halfLength));
                return;
            }
        }
        result.add(prefix);
    }

    public static List<VpnIpv4Prefix> mergePrefixes(List<VpnIpv4Prefix> prefixes) {
        ArrayList merged = new ArrayList();
        // Sorting by length ascending puts broader prefixes first, so any prefix that contains a
        // later one is already in merged when the later one is checked.
        Iterator it = CollectionsKt.sortedWith(CollectionsKt.distinct(prefixes), Comparator.<VpnIpv4Prefix>comparingInt(p -> p.length).thenComparingLong(p -> p.address)).iterator();
        outer:
        while (it.hasNext()) {
            VpnIpv4Prefix prefix = (VpnIpv4Prefix) it.next();
            if (!merged.isEmpty()) {
                Iterator it2 = merged.iterator();
                while (it2.hasNext()) {
                    if (((VpnIpv4Prefix) it2.next()).contains(prefix)) {
                        continue outer;
                    }
                }
            }
            // Only containment removes entries: two adjacent halves of one block both stay.
            merged.add(prefix);
        }
        // The final order is by address, then by length.
        return CollectionsKt.sortedWith((List<VpnIpv4Prefix>) merged, Comparator.<VpnIpv4Prefix>comparingLong(p -> p.address).thenComparingInt(p -> p.length));
    }
}
