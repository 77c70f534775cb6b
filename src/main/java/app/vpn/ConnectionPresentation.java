/*
 * Value holding the four strings shown for one connection state: tile subtitle, notification title
 * and text, and a state description. All four must be non-null, and equality, hashing and the text
 * form cover every field.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionPresentation {
    public final String tileSubtitle;
    public final String notificationTitle;
    public final String notificationText;
    public final String stateDescription;

    public ConnectionPresentation(String tileSubtitle, String notificationTitle, String notificationText,
                                  String stateDescription) {
        // Each argument is checked before any field is assigned, so a null argument throws and no
        // partly filled instance is produced.
        Intrinsics.checkNotNullParameter(tileSubtitle, "tileSubtitle");
        Intrinsics.checkNotNullParameter(notificationTitle, "notificationTitle");
        Intrinsics.checkNotNullParameter(notificationText, "notificationText");
        Intrinsics.checkNotNullParameter(stateDescription, "stateDescription");
        this.tileSubtitle = tileSubtitle;
        this.notificationTitle = notificationTitle;
        this.notificationText = notificationText;
        this.stateDescription = stateDescription;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConnectionPresentation)) return false;
        ConnectionPresentation presentation = (ConnectionPresentation) other;
        // Fields are compared in declaration order and the first mismatch returns false; hashCode
        // uses the same four fields, which keeps the two consistent.
        if (!Intrinsics.areEqual(this.tileSubtitle, presentation.tileSubtitle)) return false;
        if (!Intrinsics.areEqual(this.notificationTitle, presentation.notificationTitle)) return false;
        if (!Intrinsics.areEqual(this.notificationText, presentation.notificationText)) return false;
        if (!Intrinsics.areEqual(this.stateDescription, presentation.stateDescription)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from tileSubtitle times 31, folds the two notification strings in
        // through TextUtil.hashCombineString, then adds stateDescription's hash last with no
        // further multiply; fields are non-null by construction, so no null guard is needed.
        int result = this.tileSubtitle.hashCode() * 31;
        result = TextUtil.hashCombineString(this.notificationTitle, result, 31);
        result = TextUtil.hashCombineString(this.notificationText, result, 31);
        return this.stateDescription.hashCode() + result;
    }

    public final String toString() {
        return "ConnectionPresentation(tileSubtitle=" + this.tileSubtitle
                + ", notificationTitle=" + this.notificationTitle
                + ", notificationText=" + this.notificationText
                + ", stateDescription=" + this.stateDescription + ")";
    }
}
