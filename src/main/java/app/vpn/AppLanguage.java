package app.vpn;

/**
 * UI language choices. Declaration order fixes ordinal values.
 */
public enum AppLanguage {
    ZH_HANS,
    ZH_HANT,
    EN;

    private static final D3.a_2 $ENTRIES = app.proxy.L_2.a(values());
}
