/*
 * Gson model of one writing script; the JSON key default is mapped onto isDefault because default
 * is a Java keyword.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import com.google.gson.annotations.SerializedName;

public class TransliterationLanguageScript implements Comparable<TransliterationLanguageScript>{

    public String code;
    public String name;
    public String dir;
    @SerializedName("default")
    public boolean isDefault;

    @Override
    public int compareTo(TransliterationLanguageScript o) {
        // Orders scripts by code, ignoring case, so a sorted list is alphabetical by code; a null
        // code on either side throws.
        return this.code.compareToIgnoreCase(o.code);
    }
}
