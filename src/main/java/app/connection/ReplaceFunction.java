package app.connection;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Small lambdas. Kinds 10 and 11: rewrite a rate ("倍率 1.5x", "1.5x倍率") to "倍率 1.5x" before the
 * label scan translates it. Kind 12: a byte as two lower-case hex digits.
 */
public final class ReplaceFunction implements Function1<Object, CharSequence> {
    public final int kind;

    public ReplaceFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final CharSequence invoke(Object arg) {
        switch (this.kind) {
            case 10:
            case 11:
                return "倍率 " + ((MatchResult) arg).getGroupValues().get(1) + "x";
            case 12:
                return String.format(Locale.ROOT, "%02x", (Byte) arg);
            default:
                throw new IllegalStateException("ReplaceFunction kind " + this.kind);
        }
    }
}
