/*
 * Maps the device locale to one name from a fixed list of language names, using two parallel
 * arrays. English is always added to the returned set.
 */
package com.pelnetro.zappointplus.model.util;

import android.content.res.Resources;

import java.util.HashSet;
import java.util.Locale;

public class LanguageUtil {
    /**
     * Parallel to MitavikLanguageISO: entry i names the language of MitavikLanguageISO[i], so both
     * arrays must keep the same length and order.
     */
    public static String[] MitavikLanguageReal = new String[] { "ChinesePRC", "ChineseTaiwan", "Czech",
            "Danish", "Dutch", "English", "Estonian", "Finnish", "French", "German", "Greek",
            "Hungarian", "Indonesian", "Italian", "Japanese", "Korean", "Norwegian",
            "NorwegianBokmal", "NorwegianNynorsk", "Polish", "PortugueseBrazilian",
            "PortugueseStandard", "Russian", "Spanish", "Swedish", "Turkish", "Ukrainian" };
    /**
     * Locale.equals compares language, country and variant. So de_DE does not match Locale.GERMAN,
     * while zh_CN does match Locale.CHINA.
     */
    public static Locale[] MitavikLanguageISO = new Locale[] { Locale.CHINA,
            Locale.TRADITIONAL_CHINESE, new Locale("cs"), new Locale("da"), new Locale("nl"),
            Locale.ENGLISH, new Locale("et"), new Locale("fi"), Locale.FRENCH, Locale.GERMAN,
            new Locale("el"), new Locale("hu"), new Locale("id"), new Locale("it"), Locale.JAPANESE,
            Locale.KOREAN, new Locale("no"), new Locale("nb"), new Locale("nn"), new Locale("pl"),
            new Locale("pt", "BR"), new Locale("pt"), new Locale("ru"), new Locale("es"),
            new Locale("sv"), new Locale("tr"), new Locale("uk"), };
    private static final String LOG_TAG = LanguageUtil.class.getSimpleName();

    public static HashSet<String> getDefaultLanguage(Resources resources) {

        // Uses the configuration's primary locale, and the break keeps only the first matching
        // entry.
        Locale locale = resources.getConfiguration().locale;
        HashSet<String> definedDefaultLanguages = new HashSet<String>();
        for (int i = 0; i < MitavikLanguageISO.length; i++) {
            if (MitavikLanguageISO[i].equals(locale)) {
                definedDefaultLanguages.add(MitavikLanguageReal[i]);
                break;
            }
        }
        // The set holds at most two names, the matched language and English. On an English match
        // or on no match at all, it holds only English.
        if (!definedDefaultLanguages.contains("English")) {
            definedDefaultLanguages.add("English");
        }

        return definedDefaultLanguages;

    }
}
