/*
 * Static helpers: hash-combining steps used by AoRecord.hashCode, builders joining ints and
 * strings, small wrappers that pass values to O.J0 records and record lists, a DoubleCheck-wrapped
 * provider, and exceptional completion of a CompletableDeferred.
 */
package app.vpn;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import java.util.ArrayList;

public abstract class TextUtil {

    /**
     * Each hashCombine step returns (valueHash + hash) * multiplier, and overflow wraps as int
     * arithmetic. Example: value 2, hash 31 and multiplier 31 give (2 + 31) * 31 = 1023.
     */
    public static int hashCombineInt(int value, int hash, int multiplier) {
        return (Integer.hashCode(value) + hash) * multiplier;
    }

    public static int hashCombineLong(long value, int hash, int multiplier) {
        return (Long.hashCode(value) + hash) * multiplier;
    }

    public static int hashCombineBoolean(int hash, int multiplier, boolean value) {
        return (Boolean.hashCode(value) + hash) * multiplier;
    }

    /**
     * value must be non-null, since its hashCode is called directly.
     */
    public static int hashCombineString(String value, int hash, int multiplier) {
        return (value.hashCode() + hash) * multiplier;
    }

    /**
     * Changes the passed record and the records list in place; the returned O.J0 is a new
     * instance, neither record nor next.
     */
    public static O.J0 addPairAndRecord(O.M0_2 first, O.K0_2 second, O.J0 record, ArrayList records, O.J0 next) {
        record.a(z2.e_2.c(first, second, O.O0_2.e));
        records.add(next);
        return new O.J0();
    }

    public static O.J0 addRecord(ArrayList records, O.J0 record) {
        records.add(record);
        return new O.J0();
    }

    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String joinIntStrings(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    public static String concat3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    /**
     * Appends to the caller's builder, which keeps the added text after the call.
     */
    public static String appendIntThenString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * Returns the builder itself so the caller can keep appending.
     */
    public static StringBuilder newBuilderWith(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * DoubleCheck.provider memoizes: the wrapped provider's get runs once, and later calls return
     * the same object.
     */
    public static Provider createFlow(x.a_2 first, x.b_2 second, int value) {
        return DoubleCheck.provider(new D.c_2(value, 8, first, second));
    }

    public static void addPairWithMark(O.J0 record, O.O0_2 mark, O.M0_2 first, O.K0_2 second, O.I0_2 third) {
        record.a(mark);
        record.a(z2.e_2.c(first, second, third));
    }

    public static void addPairs(O.M0_2 first, O.K0_2 second, O.J0 record, O.M0_2 otherFirst, O.K0_2 otherSecond) {
        O.I0_2 defaultMark = O.O0_2.e;
        record.a(z2.e_2.c(first, second, defaultMark));
        record.a(z2.e_2.c(otherFirst, otherSecond, defaultMark));
    }

    /**
     * completeExceptionally returns false and changes nothing if target has already completed, and
     * that result is ignored here; otherwise anything awaiting target receives a
     * CancelledException carrying message.
     */
    public static void postNotice(String message, kotlinx.coroutines.CompletableDeferred target) {
        target.completeExceptionally(new core.CancelledException(message));
    }
}
