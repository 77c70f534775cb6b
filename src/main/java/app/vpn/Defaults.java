/*
 * Holds the default diagnostic level, which is set to OFF.
 */
package app.vpn;

public abstract class Defaults {
    public static final DiagnosticLevel DEFAULT_MODE = DiagnosticLevel.OFF;
}
