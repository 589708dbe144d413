/*
 * Represents a language as a name and a code that can travel in a Parcel; equality and hashing use
 * the code only. Static helpers normalize language codes: they strip region or script suffixes,
 * and map Chinese device locales and variants to the codes used for dictionaries and
 * transliteration. Other helpers shorten display names for compact labels. A static map, filled on
 * first use, gives the script code for transliteration. The constants hold the codes and script
 * codes these helpers compare against.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.res.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class Language implements Parcelable {
    public static final  String DEVICE_LOCALE_CHINESE_HONG_KONG     = "zh_HK";
    public static final  String DEVICE_LOCALE_CHINESE_SIMPLIFIED    = "zh_CN";
    public static final  String DEVICE_LOCALE_CHINESE_TAIWAN        = "zh_TW";
    public static final  String LANG_CODE_ALL_LANGUAGES             = "LANG_CODE_ALL_LANGUAGES";
    public static final  String LANG_CODE_ARABIC                    = "ar";
    public static final  String LANG_CODE_BANGLA                    = "bn";
    public static final  String LANG_CODE_BOSNIAN_LATIN             = "bs-Latn";
    public static final  String LANG_CODE_CANTONESE_TEXT            = "yue";
    public static final  String LANG_CODE_CHINESE                   = "zh";
    public static final  String LANG_CODE_CHINESE_SIMPLIFIED        = "zh-CHS";
    public static final  String LANG_CODE_CHINESE_SIMPLIFIED_CN     = "zh-CN";
    public static final  String LANG_CODE_CHINESE_SIMPLIFIED_HANS   = "zh-Hans";
    public static final  String LANG_CODE_CHINESE_TRADITIONAL       = "zh-CHT";
    public static final  String LANG_CODE_CHINESE_TRADITIONAL_HANT  = "zh-Hant";
    public static final  String LANG_CODE_CHINESE_TRADITIONAL_HONG_KONG = "zh-HK";
    public static final  String LANG_CODE_CHINESE_TRADITIONAL_TW    = "zh-TW";
    public static final  String LANG_CODE_CYRILLIC                  = "sr-Cyrl";
    public static final  String LANG_CODE_ENGLISH                   = "en";
    public static final  String LANG_CODE_HEBREW                    = "he";
    public static final  String LANG_CODE_HINDI                     = "hi";
    public static final  String LANG_CODE_JAPANESE                  = "ja";
    public static final  String LANG_CODE_NORWEGIAN                 = "no";
    public static final  String LANG_CODE_NORWEGIAN_BOKMÅL          = "nb";
    public static final  String LANG_CODE_SERBIAN_LATIN             = "sr-Latn";
    public static final  String LANG_CODE_THAI                      = "th";
    public static final  String SCRIPT_CODE_ARAB                    = "arab";
    public static final  String SCRIPT_CODE_BANGLA                  = "Beng";
    public static final  String SCRIPT_CODE_CYRILLIC                = "Cyrl";
    public static final  String SCRIPT_CODE_DEVA                    = "deva";
    public static final  String SCRIPT_CODE_HANS                    = "Hans";
    public static final  String SCRIPT_CODE_HANT                    = "Hant";
    public static final  String SCRIPT_CODE_HEBREW                  = "Hebr";
    public static final  String SCRIPT_CODE_JAPANESE_SCRIPT_CODE    = "jpan";
    public static final  String SCRIPT_CODE_LATN                    = "latn";
    public static final  String SCRIPT_CODE_THAI                    = "thai";
    /**
     * Rebuilds a Language through the private constructor, which reads the name and then the code,
     * the same order that writeToParcel writes them.
     */
    public static final  Parcelable.Creator<Language> CREATOR             = new Parcelable.Creator<Language>() {
        @Override
        public final Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public final Language[] newArray(int size) {
            return new Language[size];
        }
    };

    /**
     * Filled by the first call to getTransliterateScriptForLanguage, then shared by every later
     * lookup.
     */
    private static HashMap<String, String> transliterationMap = new HashMap<String, String>();

    private String name;

    private String code;

    /**
     * Leaves name and code null until the setters or readFromParcel assign them.
     */
    Language() {}

    private Language(Parcel source) {
        readFromParcel(source);
    }

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Any code starting with "zh" comes back unchanged, so "zh-Hant" keeps its script. Other codes
     * lose everything from the first dash: "pt-BR" becomes "pt", and a code with no dash is
     * returned as is.
     */
    public static String removeRegionOrScriptFromLangCode(String locale){
        if (locale.startsWith( Language.LANG_CODE_CHINESE )) return locale;
        int i = locale.indexOf("-");
        if (i != -1)
            return locale.substring(0, i);
        return locale;
    }
    public static String getRegionFromLangCode(String locale) {
        String str = "";
        int i = locale.indexOf("-");
        // The pre-increment moves i past the dash, and the length check means a trailing dash
        // yields "". So "pt-BR" gives "BR", "zh-Hant-TW" gives "Hant-TW", and "pt-" gives "".
        if (i != -1 && locale.length() > ++i)
            str = locale.substring(i, locale.length());
        return str;
    }

    /**
     * Pairs two parallel resource arrays by index, with codes as keys and native names as values.
     * The names array must be at least as long as the codes array. The capacity of length / 0.75
     * fits all entries without a rehash at the default load factor.
     */
    public static Map<String, String> getNativeLanguageNamesMap(Context context) {
        String[] arrayOfString1 = context.getResources().getStringArray(ResourceIds.LanguageArrayIds.native_language_name_arrays);
        String[] arrayOfString2 = context.getResources().getStringArray(ResourceIds.LanguageArrayIds.native_language_name_lang_code_arrays);
        HashMap<String, String> map = new HashMap<String, String>(Math.round(arrayOfString2.length / 0.75F));
        for (int i = 0; i < arrayOfString2.length; i++)
            map.put(arrayOfString2[i], arrayOfString1[i]);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two Languages with the same code are equal even if their names differ, which matches
     * hashCode.
     */
    @Override
    public boolean equals(Object object) {
        boolean bool = false;
        if (object != null && object instanceof Language) {
            Language other = (Language)object;
            bool = this.code.equals(other.code);
        }
        return bool;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        return this.code.hashCode();
    }

    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.code = source.readString();
    }

    /**
     * Converts underscore-style device locales to translation codes: zh_CN becomes zh-CHS, and
     * both zh_TW and zh_HK become zh-CHT. Any other locale, including null or empty, returns "".
     * The String switch is case-sensitive.
     */
    public static String getChineseLanguageCodeFromDeviceLocale(String locale) {

        String result = "";
        if (TextUtils.isEmpty(locale)) return result;
        switch (locale) {
            case Language.DEVICE_LOCALE_CHINESE_SIMPLIFIED:
                result = Language.LANG_CODE_CHINESE_SIMPLIFIED;
                break;

            case Language.DEVICE_LOCALE_CHINESE_TAIWAN:
                result = Language.LANG_CODE_CHINESE_TRADITIONAL;
                break;

            case Language.DEVICE_LOCALE_CHINESE_HONG_KONG:
                result =  Language.LANG_CODE_CHINESE_TRADITIONAL;
                break;
        }
        return result;
    }

    /**
     * Normalizes a code for dictionary use. zh-CN and zh-Hans become zh-CHS, zh-TW becomes zh-CHT,
     * and no becomes nb. zh-Hant, zh-CHS, zh-CHT, sr-Latn and bs-Latn are returned unchanged, and
     * every other code goes through removeRegionOrScriptFromLangCode, so "pt-BR" gives "pt" and
     * "zh-HK" stays "zh-HK". All matches are exact and case-sensitive.
     */
    public static String sanitizeDictionaryLanguageCode(String languageCode) {
        byte b;
        if (languageCode.equals("zh-CN")) {
            b = 0;
        } else if (languageCode.equals("zh-Hans")) {
            b = 1;
        } else if (languageCode.equals("zh-TW")) {
            b = 2;
        } else if (languageCode.equals("no")) {
            b = 3;
        } else {
            switch (languageCode) {
                default:
                    return removeRegionOrScriptFromLangCode(languageCode);
                case "zh-Hant":
                case "zh-CHS":
                case "zh-CHT":
                case "sr-Latn":
                case "bs-Latn":
                    return languageCode;
            }
        }
        // b records which of the first four exact matches hit. Case 3 breaks out of the switch to
        // reach the final return of "nb".
        switch (b) {
            default:
                return removeRegionOrScriptFromLangCode(languageCode);
            case 0:
            case 1:
                return "zh-CHS";
            case 2:
                return "zh-CHT";
            case 3:
                break;
        }
        return "nb";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Matches any of the three simplified Chinese spellings, ignoring case; a null code gives
     * false.
     */
    public static boolean isChineseSimplified(String languageCode) {
        boolean bool;
        if ("zh-Hans".equalsIgnoreCase(languageCode) || "zh-CHS".equalsIgnoreCase(languageCode) || "zh-CN".equalsIgnoreCase(languageCode)) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    public static boolean isChineseTraditional(String languageCode) {
        return "zh-Hant".equalsIgnoreCase(languageCode) || "zh-CHT".equalsIgnoreCase(languageCode) || "zh-TW".equalsIgnoreCase(languageCode);
    }

    /**
     * Cuts the name at the first " (" found after index 0, so "Chinese (Simplified)" becomes
     * "Chinese". A null name is returned as null.
     */
    public static String trimRegionsFromLanguageName(String languageName) {
        String str = languageName;
        if (languageName != null) {
            int i = languageName.indexOf(" (");
            str = languageName;
            if (i > 0)
                str = languageName.substring(0, i);
        }
        return str;
    }

    /**
     * Keeps the first word and reduces each later word to its initial followed by a period, after
     * trimming any bracketed region. For example, "Haitian Creole" becomes "Haitian C.".
     */
    public static String minimizeFromLanguageName(String languageName) {
        String str;
        languageName = trimRegionsFromLanguageName(languageName);
        if (languageName == null)
            return null;
        StringBuilder stringBuilder = new StringBuilder(languageName.length());
        String[] arrayOfString = languageName.split(" ");
        int i = arrayOfString.length;
        stringBuilder.append(arrayOfString[0]);
        if (i >= 2) {
            for (int j = 1; j < i; j++) {
                str = arrayOfString[j];
                stringBuilder.append(' ');
                stringBuilder.append(str.charAt(0));
                stringBuilder.append('.');
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The lookup is exact and case-sensitive. Codes not in the map, such as "fr", return null.
     */
    public static String getTransliterateScriptForLanguage(String languageCode) {
        if (transliterationMap.size() == 0) {
            transliterationMap.put("he", "Hebr");
            transliterationMap.put("bn", "Beng");
            transliterationMap.put("sr-Cyrl", "Cyrl");
            transliterationMap.put("th", "thai");
            transliterationMap.put("hi", "deva");
            transliterationMap.put("zh-Hans", "Hans");
            transliterationMap.put("zh-CHS", "Hans");
            transliterationMap.put("zh-CN", "Hans");
            transliterationMap.put("zh-CHT", "Hant");
            transliterationMap.put("zh-TW", "Hant");
            transliterationMap.put("zh-Hant", "Hant");
            transliterationMap.put("ja", "jpan");
            transliterationMap.put("ar", "arab");
            transliterationMap.put("en", "latn");
        }
        return transliterationMap.get(languageCode);
    }

    /**
     * Writes the name before the code, the order that readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
    }
}
