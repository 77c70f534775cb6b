/*
 * Three ordered diagnostic levels, from OFF through BASIC to FULL.
 */
package app.vpn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DiagnosticLevel {

    OFF,

    BASIC,

    FULL;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(app.vpn.DiagnosticLevel.values());
}
