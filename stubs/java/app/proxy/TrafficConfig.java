// Stand-in for an unidentified library's snapshot part (TrafficConfig).
package app.proxy;

public final class TrafficConfig {
}
