/*
 * Value type for a name with an integer type and an end position. Equality and hashing cover all
 * three fields, and getters expose type and end.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;

public final class Question {
    public final String name;
    public final int type;
    public final int end;

    public Question(String name, int type, int end) {
        this.name = name;
        this.type = type;
        this.end = end;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Question)) {
            return false;
        }
        Question question = (Question) obj;
        if (!Intrinsics.areEqual(this.name, question.name)) {
            return false;
        }
        if (this.type != question.type) {
            return false;
        }
        return this.end == question.end;
    }

    @Override
    public final int hashCode() {
        // Folds the name, type and end into the hash, matching equals, which compares those same
        // three fields.
        return Integer.hashCode(this.end) + TextUtil.hashCombineInt(this.type, this.name.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return TextUtil.appendIntThenString(new StringBuilder("Question(name=").append(this.name).append(", type=").append(this.type).append(", end="), this.end, ")");
    }

    // Getter names AlwaysOnUtils calls.
    public final int getType() {
        return this.type;
    }

    public final int getEnd() {
        return this.end;
    }
}
