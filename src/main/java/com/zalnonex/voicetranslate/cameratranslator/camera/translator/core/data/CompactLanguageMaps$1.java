/*
 * Wraps the generic type Map<String, S2sLanguage> in a TypeToken subclass so that the full map
 * type is still available at runtime.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.S2sLanguage;
import com.fenrorel.gson.reflect.TypeToken;

import java.util.Map;

public final class CompactLanguageMaps$1 extends TypeToken<Map<String, S2sLanguage>> {}
