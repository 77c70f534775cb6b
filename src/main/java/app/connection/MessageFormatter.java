package app.connection;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Kind 9: replaces a "{n}" placeholder match with args[n]; an index without an argument keeps the
 * placeholder.
 */
public final class MessageFormatter implements Function1<MatchResult, CharSequence> {
    public final int kind;
    public final String[] args;

    public MessageFormatter(int kind, String[] args) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public final CharSequence invoke(MatchResult match) {
        int index;
        try {
            index = Integer.parseInt(match.getGroupValues().get(1));
        } catch (NumberFormatException e) {
            return match.getValue();
        }
        return index < this.args.length ? this.args[index] : match.getValue();
    }
}
