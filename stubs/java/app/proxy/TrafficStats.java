// Stand-in for an unidentified library's snapshot part (TrafficStats).
package app.proxy;

public final class TrafficStats {
}
