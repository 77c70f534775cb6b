package util;

/**
 * One entry of the translation tables (LocaleStrings, RegionLabels): the Simplified Chinese source
 * text and what it becomes.
 */
public final class KeyValue {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }
}
