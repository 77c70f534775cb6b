/*
 * Holds a start and an end value, plus a DelayedCall handle that can be set later.
 */
package app.vpn;

public final class LeaseRange {
    public final long start;
    public final long end;
    public DelayedCall handle;

    public LeaseRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
