// Stand-in for an unidentified library's snapshot part (TrafficInfo).
package app.proxy;

public final class TrafficInfo {
}
