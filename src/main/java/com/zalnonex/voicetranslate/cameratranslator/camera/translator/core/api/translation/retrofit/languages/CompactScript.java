package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages;

import com.google.gson.annotations.SerializedName;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.Script;

import java.util.List;

/**
 * A script a compact language entry is written in, with the scripts it can be transliterated to.
 */
public class CompactScript {

    @SerializedName("code")
    private String code;

    /**
     * This may be null or empty. findTargetTransliterationScript reads only the first entry.
     */
    @SerializedName("toScripts")
    private List<Script> toScripts;

    public String getCode() {
        return code;
    }

    public List<Script> getToScripts() {
        return toScripts;
    }
}
