package app.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.LocaleList;

import app.proxy.v4_2;

import com.norretix.quotahub.MihomoVpnService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LanguageSettings {

    public static final AtomicBoolean callbacksRegistered = new AtomicBoolean(false);

    /**
     * Returns before any write or refresh when the check against the four accepted codes fails, so
     * an unknown code changes nothing.
     */
    public static void applyLanguage(Context context, String language) {
        if (!x3.j_2.m(x3.h_2.p(new String[]{"system", "zh", "zhHant", "en"}), language)) {
            return;
        }
        // commit() writes synchronously, so the new mode is stored before the tile refresh and the
        // service task below run.
        if (!L3.k_2.a(context.getSharedPreferences("native_ui_language", 0).getString("mode", null), language)) {
            context.getSharedPreferences("native_ui_language", 0).edit().putString("mode", language).commit();
        }
        Context applicationContext = context.getApplicationContext();
        VpnTileUpdater.refreshTiles(applicationContext);
        // activeInstance is null when no service is running; the stored mode is then the only
        // effect besides the tile refresh.
        MihomoVpnService mihomoVpnService = MihomoVpnService.activeInstance;
        if (mihomoVpnService != null) {
            mihomoVpnService.backgroundCommandHandler.post(new VpnServiceTask(mihomoVpnService, 2));
        }
    }

    /**
     * Resolves the stored mode; a missing mode, an unrecognised mode or a hash collision all
     * resolve to ZH_HANS.
     */
    public static AppLanguage currentLanguage(Context context) {
        // compareAndSet lets exactly one caller register the locale listener, even under
        // concurrent calls.
        if (callbacksRegistered.compareAndSet(false, true)) {
            Context applicationContext = context.getApplicationContext();
            L3.s_2 holder = new L3.s_2();
            // The listener gets the tag list as it was at registration time.
            holder.Q = systemLocaleTags();
            // Registered on the application context so the listener does not hold the caller's
            // context.
            applicationContext.registerComponentCallbacks(new LocaleChangeListener(holder, applicationContext));
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("native_ui_language", 0);
        String localeEntry = sharedPreferences.getString("mode", null);
        ArrayList systemLocales = systemLocaleTags();
        if (localeEntry != null) {
            // Hash codes of "system", "zhHant" and "en"
            switch (localeEntry.hashCode()) {
                case -887328209:
                    if (localeEntry.equals("system")) {
                        // First system locale that is Chinese or English
                        String localeTag = null;
                        // LocaleList order is the user's preference order, so the earliest
                        // matching locale decides.
                        Iterator iterator = systemLocales.iterator();
                        while (iterator.hasNext()) {
                            String candidate = (String) iterator.next();
                            if (L3.k_2.a(candidate, "zh") || U3.p_2.j(candidate, "zh-", false) || candidate.equals("en") || U3.p_2.j(candidate, "en-", false)) {
                                localeTag = candidate;
                                break;
                            }
                        }
                        if (localeTag != null) {
                            AppLanguage result;
                            if (U3.p_2.j(localeTag, "en", false)) {
                                result = AppLanguage.EN;
                            } else {
                                // With parts [zh, Hant, TW] the script decides. With [zh, HK] the
                                // second part is not four long, so HK decides as the country.
                                List parts = U3.h_2.A(localeTag, new String[]{"-"});
                                String scriptPart = (String) (1 < parts.size() ? parts.get(1) : null);
                                if (scriptPart == null || scriptPart.length() != 4) {
                                    scriptPart = null;
                                }
                                // For a bare "zh" the last part is "zh" itself, two long, so it
                                // counts as the country and gives ZH_HANS.
                                String countryPart = (String) (parts.isEmpty() ? null : parts.get(parts.size() - 1));
                                if (countryPart != null && countryPart.length() != 2) {
                                    countryPart = null;
                                }
                                // A script beats the country: zh-Hans-HK gives ZH_HANS and
                                // zh-Hant-CN gives ZH_HANT.
                                if (scriptPart != null) {
                                    if (scriptPart.equalsIgnoreCase("Hant")) {
                                        result = AppLanguage.ZH_HANT;
                                    } else {
                                        result = AppLanguage.ZH_HANS;
                                    }
                                } else if (countryPart != null) {
                                    Set traditionalRegions = x3.h_2.p(new String[]{"TW", "HK", "MO"});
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
                            // result is always set at this point, so any matching tag returns
                            // here.
                            if (result != null) {
                                return result;
                            }
                        }
                        // Reached only when no Chinese or English locale exists. An empty list
                        // gives ZH_HANS, while a list of only other languages, for example French,
                        // gives EN.
                        if (systemLocales.isEmpty()) {
                            return AppLanguage.ZH_HANS;
                        }
                        return AppLanguage.EN;
                    }
                    // A different string with the same hash code falls back to ZH_HANS.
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
        R3.a_2 indexRange = v4_2.c(0, locales.size());
        ArrayList collected = new ArrayList(x3.l_2.h(indexRange));
        Iterator iterator = indexRange.iterator();
        while (true) {
            R3.b_2 iter = (R3.b_2) iterator;
            if (!iter.S) {
                break;
            }
            int index = iter.T;
            if (index == iter.R) {
                if (!iter.S) {
                    throw new NoSuchElementException();
                }
                iter.S = false;
            } else {
                iter.T = iter.Q + index;
            }
            // The parts are ordered language, script, country.
            String[] tagParts = new String[3];
            Locale locale = locales.get(index);
            String script = locale.getScript();
            tagParts[0] = locale.getLanguage();
            tagParts[1] = script;
            tagParts[2] = locale.getCountry();
            Iterable iterable = x3.k_2.d(tagParts);
            ArrayList nonBlank = new ArrayList();
            Iterator tokens = iterable.iterator();
            while (tokens.hasNext()) {
                Object token = tokens.next();
                String s = (String) token;
                // getScript() and getCountry() return empty strings when absent; dropping them
                // yields en-US rather than en--US.
                if (s.length() > 0) {
                    nonBlank.add(token);
                }
            }
            collected.add(x3.j_2.v(nonBlank, "-", null, null, null, 62));
        }
        return collected;
    }
}
