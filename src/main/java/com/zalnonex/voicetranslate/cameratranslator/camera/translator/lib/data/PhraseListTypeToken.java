package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;

import java.util.Collection;

/**
 * Type token for parsing a TranslatedPhrase collection from JSON.
 */
final class PhraseListTypeToken extends com.google.gson.reflect.TypeToken<Collection<TranslatedPhrase>> { }
