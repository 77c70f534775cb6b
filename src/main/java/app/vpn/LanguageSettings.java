/*
 * Stores and resolves the UI language. applyLanguage saves a chosen mode in the native_ui_language
 * preferences, refreshes tiles and posts a task to the running VPN service, if there is one.
 * currentLanguage maps the saved mode to an AppLanguage, using the device locale list for system,
 * and registers a locale-change listener once per process on its first call. systemLocaleTags
 * supplies the device locale tags.
 */
package app.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.LocaleList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import com.norretix.quotahub.MihomoVpnService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LanguageSettings {

    public static final AtomicBoolean callbacksRegistered = new AtomicBoolean(false);

    public static void applyLanguage(Context context, String language) {
        // Unknown modes are dropped with no write and no refresh; zh is accepted here and resolves
        // in currentLanguage through its default to ZH_HANS.
        if (!CollectionsKt.contains(SetsKt.setOf(new String[]{"system", "zh", "zhHant", "en"}), language)) {
            return;
        }
        // Writes only when the mode changes; commit writes synchronously, so the new mode is
        // stored before the tiles refresh and the service task is posted.
        if (!Intrinsics.areEqual(context.getSharedPreferences("native_ui_language", 0).getString("mode", null), language)) {
            context.getSharedPreferences("native_ui_language", 0).edit().putString("mode", language).commit();
        }
        Context applicationContext = context.getApplicationContext();
        TileStateStore.refreshTiles(applicationContext);
        MihomoVpnService mihomoVpnService = MihomoVpnService.activeInstance;
        // The service task runs on that service's background handler, not on the caller's thread.
        if (mihomoVpnService != null) {
            mihomoVpnService.backgroundCommandHandler.post(new VpnServiceTask(mihomoVpnService, 2));
        }
    }

    public static AppLanguage currentLanguage(Context context) {
        // compareAndSet lets exactly one caller register the listener, even when first calls race;
        // holder is seeded with the current tags and handed to the listener.
        if (callbacksRegistered.compareAndSet(false, true)) {
            Context applicationContext = context.getApplicationContext();
            Ref.ObjectRef holder = new Ref.ObjectRef();
            holder.element = systemLocaleTags();
            applicationContext.registerComponentCallbacks(new LocaleChangeListener(holder, applicationContext));
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("native_ui_language", 0);
        String localeEntry = sharedPreferences.getString("mode", null);
        ArrayList systemLocales = systemLocaleTags();
        // A missing mode, or any mode other than system, zhHant and en, resolves to ZH_HANS; a
        // different string that shares one of these hash codes also falls to ZH_HANS once equals
        // fails.
        if (localeEntry != null) {
            // Hash codes of "system", "zhHant" and "en"
            switch (localeEntry.hashCode()) {
                case -887328209:
                    if (localeEntry.equals("system")) {
                        // First system locale that is Chinese or English
                        String localeTag = null;
                        Iterator iterator = systemLocales.iterator();
                        while (iterator.hasNext()) {
                            String candidate = (String) iterator.next();
                            // Takes the first tag that is zh or en or starts with zh- or en-;
                            // other languages are skipped, so [fr-FR, zh-TW] picks zh-TW.
                            if (Intrinsics.areEqual(candidate, "zh") || StringsKt.startsWith(candidate, "zh-", false) || candidate.equals("en") || StringsKt.startsWith(candidate, "en-", false)) {
                                localeTag = candidate;
                                break;
                            }
                        }
                        if (localeTag != null) {
                            AppLanguage result;
                            if (StringsKt.startsWith(localeTag, "en", false)) {
                                result = AppLanguage.EN;
                            } else {
                                // Splitting zh-Hant-TW gives [zh, Hant, TW]: a 4-letter second
                                // part counts as the script and a 2-letter last part as the
                                // country. For a bare zh, the last part zh itself counts as a
                                // country and uppercases to ZH, giving ZH_HANS.
                                List parts = StringsKt.split(localeTag, new String[]{"-"}, false, 0);
                                String scriptPart = (String) (1 < parts.size() ? parts.get(1) : null);
                                if (scriptPart == null || scriptPart.length() != 4) {
                                    scriptPart = null;
                                }
                                String countryPart = (String) (parts.isEmpty() ? null : parts.get(parts.size() - 1));
                                if (countryPart != null && countryPart.length() != 2) {
                                    countryPart = null;
                                }
                                // Script outranks country: zh-Hans-TW gives ZH_HANS, zh-HK gives
                                // ZH_HANT and zh-CN gives ZH_HANS.
                                if (scriptPart != null) {
                                    if (scriptPart.equalsIgnoreCase("Hant")) {
                                        result = AppLanguage.ZH_HANT;
                                    } else {
                                        result = AppLanguage.ZH_HANS;
                                    }
                                } else if (countryPart != null) {
                                    Set traditionalRegions = SetsKt.setOf(new String[]{"TW", "HK", "MO"});
                                    String upperCase = countryPart.toUpperCase(Locale.ROOT);
                                    if (traditionalRegions.contains(upperCase)) {
                                        result = AppLanguage.ZH_HANT;
                                    } else {
                                        result = AppLanguage.ZH_HANS;
                                    }
                                } else {
                                    result = AppLanguage.ZH_HANS;
                                }
                            }
                            if (result != null) {
                                return result;
                            }
                        }
                        // When no system locale is Chinese or English, an empty list gives ZH_HANS
                        // and anything else gives EN; for example, [fr-FR] gives EN.
                        if (systemLocales.isEmpty()) {
                            return AppLanguage.ZH_HANS;
                        }
                        return AppLanguage.EN;
                    }
                    return AppLanguage.ZH_HANS;
                case -703922995:
                    if (localeEntry.equals("zhHant")) {
                        return AppLanguage.ZH_HANT;
                    }
                    return AppLanguage.ZH_HANS;
                case 3241:
                    if (localeEntry.equals("en")) {
                        return AppLanguage.EN;
                    }
                    return AppLanguage.ZH_HANS;
                default:
                    return AppLanguage.ZH_HANS;
            }
        }
        return AppLanguage.ZH_HANS;
    }

    // Builds a "language-script-country" tag for each system locale, skipping empty parts.
    public static ArrayList systemLocaleTags() {
        LocaleList locales = LocaleList.getDefault();
        IntRange indexRange = RangesKt.until(0, locales.size());
        // Pre-sized to the locale count; the output keeps LocaleList priority order.
        ArrayList collected = new ArrayList(CollectionsKt.collectionSizeOrDefault(indexRange, 10));
        IntIterator iterator = indexRange.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            int index = iterator.nextInt();
            // Parts go in the order language, script, country; Locale returns an empty string for
            // a missing script or country, and the filter below drops those parts.
            String[] tagParts = new String[3];
            Locale locale = locales.get(index);
            String script = locale.getScript();
            tagParts[0] = locale.getLanguage();
            tagParts[1] = script;
            tagParts[2] = locale.getCountry();
            Iterable iterable = ArraysKt.asList(tagParts);
            ArrayList nonBlank = new ArrayList();
            Iterator tokens = iterable.iterator();
            while (tokens.hasNext()) {
                Object token = tokens.next();
                String s = (String) token;
                if (s.length() > 0) {
                    nonBlank.add(token);
                }
            }
            // Example: zh with script Hant and country TW gives zh-Hant-TW, and en with country US
            // gives en-US; a locale with no parts yields an empty tag. Limit -1 disables
            // truncation.
            collected.add(CollectionsKt.joinToString(nonBlank, "-", "", "", -1, "...", null));
        }
        return collected;
    }
}
