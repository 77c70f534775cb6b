/*
 * Three-valued availability, with UNKNOWN besides AVAILABLE and UNAVAILABLE.
 */
package app.vpn;

public enum Availability {
    AVAILABLE,
    UNAVAILABLE,
    UNKNOWN
}
