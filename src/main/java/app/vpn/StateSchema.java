package app.vpn;

import app.proxy.h7;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * [AoRecord] 与 `schema=1` 的 `key=value` 行文本之间的编解码；解码时校验数字格式、枚举与字段组合。
 */
public final class StateSchema {

    // 序列化文本的键及其顺序。
    public static final List SCHEMA_KEYS = x3.k_2.d(new String[]{ "rev", "aoRev", "desired", "pause.bootCount", "pause.bootWallMs", "pause.elapsedAtPause", "pause.versionCode", "qualification", "qualEpoch", "unconfirmed", "attempt.sinceWallMs", "attempt.bootCount", "crash.count", "crash.versionCode", "crash.lastExitCheckMs", "lastReason", "writerVersionCode" });

    /**
     * Limits a qualification to 1–128 letters, digits and ":._-". No '=' or newline can then break
     * the key=value line format.
     */
    public static final U3.g_2 OPAQUE_ID_PATTERN = new U3.g_2("[A-Za-z0-9:._-]{1,128}");

    public static String encode(AoRecord r) {
        AttemptMark attempt = r.attempt;
        AoPause pause = r.pause;
        String qualification = r.qualification;
        // Rejecting a bad qualification here means every encoded record passes the same check on
        // decode.
        if (qualification != null && !OPAQUE_ID_PATTERN.a(qualification)) {
            throw new IllegalArgumentException("qualification is not an opaque id");
        }
        // 缺省字段写空串。
        Map entries = x3.u_2.e(new w3.f_2[]{ new w3.f_2("rev", String.valueOf(r.rev)), new w3.f_2("aoRev", String.valueOf(r.aoRev)), new w3.f_2("desired", r.desired.name()), new w3.f_2("pause.bootCount", pause == null || pause.bootCount == null ? "" : String.valueOf(pause.bootCount)), new w3.f_2("pause.bootWallMs", pause == null ? "" : String.valueOf(pause.bootWallMs)), new w3.f_2("pause.elapsedAtPause", pause == null ? "" : String.valueOf(pause.elapsedAtPause)), new w3.f_2("pause.versionCode", pause == null ? "" : String.valueOf(pause.versionCode)), new w3.f_2("qualification", qualification == null ? "" : qualification), new w3.f_2("qualEpoch", String.valueOf(r.qualEpoch)), new w3.f_2("unconfirmed", String.valueOf(r.unconfirmed)), new w3.f_2("attempt.sinceWallMs", attempt == null ? "" : String.valueOf(attempt.sinceWallMs)), new w3.f_2("attempt.bootCount", attempt == null || attempt.bootCount == null ? "" : String.valueOf(attempt.bootCount)), new w3.f_2("crash.count", String.valueOf(r.crashCount)), new w3.f_2("crash.versionCode", String.valueOf(r.crashVersionCode)), new w3.f_2("crash.lastExitCheckMs", String.valueOf(r.lastExitCheckMs)), new w3.f_2("lastReason", r.lastReason.name()), new w3.f_2("writerVersionCode", String.valueOf(r.writerVersionCode)) });
        // Output always starts with "schema=1" and has one key=value line per SCHEMA_KEYS entry,
        // in that order, e.g. "rev=3".
        StringBuilder sb = new StringBuilder("schema=1\n");
        Iterator iterator = SCHEMA_KEYS.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            sb.append(key).append('=').append((String) x3.u_2.b(key, entries)).append('\n');
        }
        String result = sb.toString();
        L3.k_2.d("toString(...)", result);
        return result;
    }

    /**
     * keys 对应的值须全为空串或全非空串。全为空串时 guardKey 的值也须为空串，并返回 null；
     * 否则返回 Unit。不满足时抛错。
     */
    public static w3.m_2 requireAllBlankOrNone(List keys, String guardKey, HashMap values) {
        // With no keys nonBlank stays 0, so only the guard key decides the outcome.
        boolean empty = keys.isEmpty();
        int nonBlank = 0;
        if (!empty) {
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                if (((CharSequence) x3.u_2.b((String) iterator.next(), values)).length() > 0) {
                    nonBlank = nonBlank + 1;
                    if (nonBlank < 0) throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        if (nonBlank == 0) {
            // The guard may be filled only when its group is present. For example, pause.bootCount
            // with the other pause fields blank is rejected.
            if (((CharSequence) x3.u_2.b(guardKey, values)).length() != 0) throw new IllegalArgumentException("Failed requirement.");
            return null;
        }
        if (nonBlank != keys.size()) throw new IllegalArgumentException("Failed requirement.");
        return w3.m_2.a;
    }

    /** 文本须为规范的十进制整数；allowNegative 为 false 时拒收负数。 */
    public static long parseStrictLong(String text, boolean allowNegative) {
        Long parsed = U3.o_2.d(text);
        if (parsed == null) throw new IllegalArgumentException("not a number");
        long v = parsed;
        if (!allowNegative && v < 0) throw new IllegalArgumentException("Failed requirement.");
        if (!text.equals(String.valueOf(v))) throw new IllegalArgumentException("Failed requirement.");
        return v;
    }

    public static AoRecord decode(HashMap values) {
        String desiredName = (String) x3.u_2.b("desired", values);
        ArmState desired = null;
        for (ArmState it : ArmState.values()) {
            if (L3.k_2.a(it.name(), desiredName)) {
                desired = it;
                break;
            }
        }
        ArmState desired2 = desired;
        if (desired2 == null) throw new IllegalArgumentException("unknown value");
        // 暂停字段须全部填写或全部留空。
        AoPause pause = null;
        // pause.bootCount is the guard key. It may stay blank while the other three are set, and
        // then decodes as null.
        if (requireAllBlankOrNone(x3.k_2.d(new String[]{ "pause.bootWallMs", "pause.elapsedAtPause", "pause.versionCode" }), "pause.bootCount", values) != null) {
            // Only bootCount and bootWallMs may be negative here. elapsedAtPause and versionCode
            // must be zero or more.
            pause = new AoPause(((String) x3.u_2.b("pause.bootCount", values)).length() == 0 ? null : Long.valueOf(parseStrictLong((String) x3.u_2.b("pause.bootCount", values), true)), parseStrictLong((String) x3.u_2.b("pause.bootWallMs", values), true), parseStrictLong((String) x3.u_2.b("pause.elapsedAtPause", values), false), parseStrictLong((String) x3.u_2.b("pause.versionCode", values), false));
        }
        // 暂停字段须与 SUSPENDED 状态一一对应。
        if ((desired2 == ArmState.SUSPENDED) != (pause != null)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        AttemptMark attempt = null;
        // sinceWallMs alone decides whether an attempt exists. bootCount is optional with it and
        // must be blank without it.
        if (requireAllBlankOrNone(h7.b("attempt.sinceWallMs"), "attempt.bootCount", values) != null) {
            attempt = new AttemptMark(parseStrictLong((String) x3.u_2.b("attempt.sinceWallMs", values), false), ((String) x3.u_2.b("attempt.bootCount", values)).length() == 0 ? null : Long.valueOf(parseStrictLong((String) x3.u_2.b("attempt.bootCount", values), true)));
        }
        String rawQualification = (String) x3.u_2.b("qualification", values);
        // qualification 为空，或须符合 opaque id 格式。
        if (rawQualification.length() != 0 && !OPAQUE_ID_PATTERN.a(rawQualification)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        long rev = parseStrictLong((String) x3.u_2.b("rev", values), false);
        long aoRev = parseStrictLong((String) x3.u_2.b("aoRev", values), false);
        long qualEpoch = parseStrictLong((String) x3.u_2.b("qualEpoch", values), false);
        long unconfirmed = parseStrictLong((String) x3.u_2.b("unconfirmed", values), false);
        // unconfirmed and crash.count are stored as int, so values above Integer.MAX_VALUE are
        // refused instead of being cut by the cast.
        if (unconfirmed > 2147483647L) throw new IllegalArgumentException("Failed requirement.");
        long crashCount = parseStrictLong((String) x3.u_2.b("crash.count", values), false);
        if (crashCount > 2147483647L) throw new IllegalArgumentException("Failed requirement.");
        long crashVersionCode = parseStrictLong((String) x3.u_2.b("crash.versionCode", values), false);
        long lastExitCheckMs = parseStrictLong((String) x3.u_2.b("crash.lastExitCheckMs", values), false);
        String lastReasonName = (String) x3.u_2.b("lastReason", values);
        StopReason2 lastReason = null;
        for (StopReason2 it : StopReason2.values()) {
            if (L3.k_2.a(it.name(), lastReasonName)) {
                lastReason = it;
                break;
            }
        }
        if (lastReason == null) throw new IllegalArgumentException("unknown value");
        long writerVersionCode = parseStrictLong((String) x3.u_2.b("writerVersionCode", values), false);
        // A blank qualification decodes to null, the inverse of encode writing "" for null.
        return new AoRecord(rev, aoRev, desired2, pause, rawQualification.length() == 0 ? null : rawQualification, qualEpoch, (int) unconfirmed, attempt, (int) crashCount, crashVersionCode, lastExitCheckMs, lastReason, writerVersionCode);
    }
}
