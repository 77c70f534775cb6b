/*
 * Three levels, NO, MAY and WILL. AoStopDisposition.DEFAULT uses NO.
 */
package app.vpn;

public enum NetworkAllowance {
    NO,
    MAY,
    WILL,
}
