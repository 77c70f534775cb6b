/*
 * Three language choices: simplified Chinese, traditional Chinese and English.
 */
package app.vpn;

public enum AppLanguage {
    ZH_HANS,
    ZH_HANT,
    EN;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
