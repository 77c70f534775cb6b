/*
 * Converts an AoRecord to and from a line-based text form. encode writes a "schema=1" header and
 * then one key=value line per SCHEMA_KEYS entry, with absent optional groups written as empty
 * values. decode takes an already-split key-to-value map and rebuilds the record. It rejects
 * unknown enum names, non-canonical numbers, groups that are only partly filled and a pause group
 * that does not agree with the desired state. Every key in SCHEMA_KEYS must be present in the map,
 * even when its value is empty.
 */
package app.vpn;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * [AoRecord] 与 `schema=1` 的 `key=value` 行文本之间的编解码；解码时校验数字格式、枚举与字段组合。
 */
public final class StateSchema {

    // 序列化文本的键及其顺序。
    public static final List SCHEMA_KEYS = CollectionsKt.listOf(new String[]{ "rev", "aoRev", "desired", "pause.bootCount", "pause.bootWallMs", "pause.elapsedAtPause", "pause.versionCode", "qualification", "qualEpoch", "unconfirmed", "attempt.sinceWallMs", "attempt.bootCount", "crash.count", "crash.versionCode", "crash.lastExitCheckMs", "lastReason", "writerVersionCode" });

    /**
     * Regex.matches needs the whole string to match, so a valid id is 1 to 128 letters, digits,
     * colons, dots, underscores or hyphens, with nothing else.
     */
    public static final Regex OPAQUE_ID_PATTERN = new Regex("[A-Za-z0-9:._-]{1,128}");

    public static String encode(AoRecord r) {
        AttemptMark attempt = r.attempt;
        AoPause pause = r.pause;
        String qualification = r.qualification;
        // Checking here keeps encode from writing a qualification that decode would later reject.
        if (qualification != null && !OPAQUE_ID_PATTERN.matches(qualification)) {
            throw new IllegalArgumentException("qualification is not an opaque id");
        }
        // 缺省字段写空串。
        Map entries = MapsKt.mapOf(new Pair[]{ new Pair("rev", String.valueOf(r.rev)), new Pair("aoRev", String.valueOf(r.aoRev)), new Pair("desired", r.desired.name()), new Pair("pause.bootCount", pause == null || pause.bootCount == null ? "" : String.valueOf(pause.bootCount)), new Pair("pause.bootWallMs", pause == null ? "" : String.valueOf(pause.bootWallMs)), new Pair("pause.elapsedAtPause", pause == null ? "" : String.valueOf(pause.elapsedAtPause)), new Pair("pause.versionCode", pause == null ? "" : String.valueOf(pause.versionCode)), new Pair("qualification", qualification == null ? "" : qualification), new Pair("qualEpoch", String.valueOf(r.qualEpoch)), new Pair("unconfirmed", String.valueOf(r.unconfirmed)), new Pair("attempt.sinceWallMs", attempt == null ? "" : String.valueOf(attempt.sinceWallMs)), new Pair("attempt.bootCount", attempt == null || attempt.bootCount == null ? "" : String.valueOf(attempt.bootCount)), new Pair("crash.count", String.valueOf(r.crashCount)), new Pair("crash.versionCode", String.valueOf(r.crashVersionCode)), new Pair("crash.lastExitCheckMs", String.valueOf(r.lastExitCheckMs)), new Pair("lastReason", r.lastReason.name()), new Pair("writerVersionCode", String.valueOf(r.writerVersionCode)) });
        StringBuilder sb = new StringBuilder("schema=1\n");
        Iterator iterator = SCHEMA_KEYS.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // getValue throws NoSuchElementException for a missing key; every SCHEMA_KEYS key has
            // an entry above, so lines always come out in list order.
            sb.append(key).append('=').append((String) MapsKt.getValue(entries, key)).append('\n');
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /**
     * keys 对应的值须全为空串或全非空串。全为空串时 guardKey 的值也须为空串，并返回 null；
     * 否则返回 Unit。不满足时抛错。
     */
    public static Unit requireAllBlankOrNone(List keys, String guardKey, HashMap values) {
        boolean empty = keys.isEmpty();
        int nonBlank = 0;
        if (!empty) {
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                // getValue throws if a listed key is absent from values, so a missing line fails
                // rather than counting as blank.
                if (((CharSequence) MapsKt.getValue(values, (String) iterator.next())).length() > 0) {
                    nonBlank = nonBlank + 1;
                    if (nonBlank < 0) throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        // With no keys, nonBlank stays 0, so this branch also handles an empty list.
        if (nonBlank == 0) {
            if (((CharSequence) MapsKt.getValue(values, guardKey)).length() != 0) throw new IllegalArgumentException("Failed requirement.");
            return null;
        }
        // Example: for pause values "5", "", "3", nonBlank is 2, which is not 3, so a partly
        // filled group is rejected.
        if (nonBlank != keys.size()) throw new IllegalArgumentException("Failed requirement.");
        return Unit.INSTANCE;
    }

    /** 文本须为规范的十进制整数；allowNegative 为 false 时拒收负数。 */
    public static long parseStrictLong(String text, boolean allowNegative) {
        Long parsed = StringsKt.toLongOrNull(text);
        if (parsed == null) throw new IllegalArgumentException("not a number");
        long v = parsed;
        if (!allowNegative && v < 0) throw new IllegalArgumentException("Failed requirement.");
        // Checking the round trip rejects forms that toLongOrNull accepts but encode never writes.
        // For example, "007" parses to 7, but "7" differs from "007", so it fails, and "-0" fails
        // the same way.
        if (!text.equals(String.valueOf(v))) throw new IllegalArgumentException("Failed requirement.");
        return v;
    }

    public static AoRecord decode(HashMap values) {
        // A missing key throws NoSuchElementException rather than being treated as blank.
        String desiredName = (String) MapsKt.getValue(values, "desired");
        ArmState desired = null;
        for (ArmState it : ArmState.values()) {
            // Names must match exactly, including case.
            if (Intrinsics.areEqual(it.name(), desiredName)) {
                desired = it;
                break;
            }
        }
        ArmState desired2 = desired;
        if (desired2 == null) throw new IllegalArgumentException("unknown value");
        // 暂停字段须全部填写或全部留空。
        AoPause pause = null;
        // A non-null return means the three required pause fields are all filled. bootCount stays
        // optional inside a present group but must be empty when the group is absent.
        if (requireAllBlankOrNone(CollectionsKt.listOf(new String[]{ "pause.bootWallMs", "pause.elapsedAtPause", "pause.versionCode" }), "pause.bootCount", values) != null) {
            // bootCount and bootWallMs may be negative; elapsedAtPause and versionCode must be
            // zero or more.
            pause = new AoPause(((String) MapsKt.getValue(values, "pause.bootCount")).length() == 0 ? null : Long.valueOf(parseStrictLong((String) MapsKt.getValue(values, "pause.bootCount"), true)), parseStrictLong((String) MapsKt.getValue(values, "pause.bootWallMs"), true), parseStrictLong((String) MapsKt.getValue(values, "pause.elapsedAtPause"), false), parseStrictLong((String) MapsKt.getValue(values, "pause.versionCode"), false));
        }
        // 暂停字段须与 SUSPENDED 状态一一对应。
        if ((desired2 == ArmState.SUSPENDED) != (pause != null)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        AttemptMark attempt = null;
        if (requireAllBlankOrNone(CollectionsKt.listOf("attempt.sinceWallMs"), "attempt.bootCount", values) != null) {
            // sinceWallMs must be zero or more, while an attempt bootCount may be negative.
            attempt = new AttemptMark(parseStrictLong((String) MapsKt.getValue(values, "attempt.sinceWallMs"), false), ((String) MapsKt.getValue(values, "attempt.bootCount")).length() == 0 ? null : Long.valueOf(parseStrictLong((String) MapsKt.getValue(values, "attempt.bootCount"), true)));
        }
        String rawQualification = (String) MapsKt.getValue(values, "qualification");
        // qualification 为空，或须符合 opaque id 格式。
        if (rawQualification.length() != 0 && !OPAQUE_ID_PATTERN.matches(rawQualification)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long rev = parseStrictLong((String) MapsKt.getValue(values, "rev"), false);
        long aoRev = parseStrictLong((String) MapsKt.getValue(values, "aoRev"), false);
        long qualEpoch = parseStrictLong((String) MapsKt.getValue(values, "qualEpoch"), false);
        long unconfirmed = parseStrictLong((String) MapsKt.getValue(values, "unconfirmed"), false);
        // Keeps the (int) cast below from wrapping; for example, 2147483648 is rejected here
        // instead of turning negative.
        if (unconfirmed > 2147483647L) throw new IllegalArgumentException("Failed requirement.");
        long crashCount = parseStrictLong((String) MapsKt.getValue(values, "crash.count"), false);
        if (crashCount > 2147483647L) throw new IllegalArgumentException("Failed requirement.");
        long crashVersionCode = parseStrictLong((String) MapsKt.getValue(values, "crash.versionCode"), false);
        long lastExitCheckMs = parseStrictLong((String) MapsKt.getValue(values, "crash.lastExitCheckMs"), false);
        String lastReasonName = (String) MapsKt.getValue(values, "lastReason");
        LastStopReason lastReason = null;
        for (LastStopReason it : LastStopReason.values()) {
            if (Intrinsics.areEqual(it.name(), lastReasonName)) {
                lastReason = it;
                break;
            }
        }
        if (lastReason == null) throw new IllegalArgumentException("unknown value");
        long writerVersionCode = parseStrictLong((String) MapsKt.getValue(values, "writerVersionCode"), false);
        // An empty qualification becomes null, which reverses encode writing null as an empty
        // string.
        return new AoRecord(rev, aoRev, desired2, pause, rawQualification.length() == 0 ? null : rawQualification, qualEpoch, (int) unconfirmed, attempt, (int) crashCount, crashVersionCode, lastExitCheckMs, lastReason, writerVersionCode);
    }
}
