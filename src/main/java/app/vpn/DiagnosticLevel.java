package app.vpn;

/**
 * ENTRIES follows declaration order, so reordering constants changes their ordinals.
 */
public enum DiagnosticLevel {

    OFF,

    BASIC,

    FULL;

    private static final D3.a_2 ENTRIES = app.proxy.L_2.a(app.vpn.DiagnosticLevel.values());
}
