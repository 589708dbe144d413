/*
 * Imports a phrasebook JSON stream into Realm and answers queries over the stored data.
 * importPhrasebook builds a Gson with one deserializer per model type and parses the stream. Each
 * deserializer creates its object through the static realm and parses its children through the
 * same static gson, so both fields must be set while parsing runs. The query methods look up
 * categories, language names, subcategories and phrases by language code, and turn phrase settings
 * into Phrase objects with language placeholders filled from a per-language name cache. Favorite
 * phrase ids live in a static list that is loaded from AppPrefs on first use and saved back after
 * every change.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.realm.RealmList;
import io.realm.af;
import io.realm.ai;
import io.realm.t;
import io.realm.x;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhrasebookDataManager {
    /**
     * Shared by every method and by the deserializers. importPhrasebook sets it to null in its
     * finally block, and each query method reassigns it before use.
     */
    private static t realm;
    /**
     * Built in importPhrasebook and dropped after each import. The deserializers use it for nested
     * objects, so they only work while an import is running.
     */
    private static com.google.gson.Gson gson;
    /**
     * Null until the first setFavorite or isFavorite call; after that, this in-memory list is what
     * gets checked and saved.
     */
    private static ArrayList<String> favorites;
    /**
     * The lowercased forms let buildPhrases also replace "{fromlanguage}" and "{tolanguage}" after
     * it has replaced the mixed-case spelling.
     */
    private static final String FROM_LANGUAGE_PLACEHOLDER = "{fromLanguage}".toLowerCase();
    private static final String TO_LANGUAGE_PLACEHOLDER = "{toLanguage}".toLowerCase();
    /**
     * Maps a language code to the name map that getLocalizedNames built for it, filled once per
     * code by getCachedText.
     */
    private static Map<String, Map<String, String>> phrasebookCache = new HashMap<>();

    /**
     * Returns the parsed Phrasebook, or null when inputStream is null or parsing yields null. On
     * any exception it marks the phrasebook as not ready in AppPrefs and rethrows. The finally
     * block closes realm and drops gson either way.
     */
    public static Phrasebook importPhrasebook(Context context, InputStream inputStream) throws Exception {
        long start = System.currentTimeMillis();
        Phrasebook phrasebook;
        try {
            realm = t.l();
            // The extra call sequence on realm runs only when at least one Phrasebook is already
            // stored; an empty store goes straight to parsing.
            if (realm.b(Phrasebook.class).a().size() != 0) {
                realm.b();
                realm.j();
                realm.c();
            }
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                // Since the finally block sets gson to null, a new instance with all seven
                // deserializers is built on every import.
                if (gson == null) {
                    com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                    builder.registerTypeAdapter(Phrasebook.class, new PhrasebookDeserializer());
                    builder.registerTypeAdapter(Phrase2.class, new PhrasebookLocalizedTextDeserializer());
                    builder.registerTypeAdapter(Phrasebook2.class, new PhrasebookCategoryDeserializer());
                    builder.registerTypeAdapter(PhraseSection.class, new PhrasebookSubcategoryDeserializer());
                    builder.registerTypeAdapter(PhraseSetting.class, new PhrasebookPhraseDeserializer());
                    builder.registerTypeAdapter(PhraseTranslation.class, new PhrasebookPronunciationDeserializer());
                    builder.registerTypeAdapter(PhraseGroup.class, new PhrasebookLanguageDeserializer());
                    gson = builder.create();
                }
                // The deserializers create Realm objects while fromJson runs, so this call must
                // come before parsing. The matching c call follows only when a Phrasebook came
                // back.
                realm.b();
                phrasebook = gson.fromJson(inputStreamReader, Phrasebook.class);

                if (phrasebook != null) {
                    realm.c();
                }
            } else {
                phrasebook = null;
            }
        } catch (Exception e) {
            AppPrefs.setPhrasebookReady(context, false);
            e.printStackTrace();
            throw e;
        } finally {
            if (realm != null) {
                realm.close();
                realm = null;
            }
            gson = null;
            long end = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(" ########  Time taken to populate DB : ");
            // The duration is whole seconds, truncated: 2500 ms gives 2.
            sb.append((end - start) / 1000);
        }
        return phrasebook;
    }

    /**
     * Returns each stored category paired with its name in languageCode, sorted by position in
     * ascending order. A null or empty code throws IllegalArgumentException.
     */
    public static List<Pair<Phrasebook2, String>> getCategories(String languageCode) throws IllegalArgumentException {
        if (TextUtils.isEmpty(languageCode)) {
            throw new IllegalArgumentException(" Invalid input to get Phrasebook categories");
        }
        af<Phrasebook2> categories = t.l().b(Phrasebook2.class).a();
        List<Pair<Phrasebook2, String>> categoriesList = new ArrayList<>();
        for (Phrasebook2 category : categories) {
            af<Phrase2> localizedNames = category.getItems().d().a("targetText", languageCode).a();
            // When a category has no name in languageCode, the name stored under an empty language
            // code is used instead.
            if (localizedNames.size() == 0) {
                localizedNames = category.getItems().d().a("targetText", "").a();
            }
            categoriesList.add(new Pair<>(category, localizedNames.a().getSourceText()));
        }
        // Sorts by getPosition ascending, so positions 3, 1, 2 come out as 1, 2, 3. Comparing
        // boxed Integers avoids overflow from subtracting ints.
        Collections.sort(categoriesList, new Comparator() {
            @Override
            public final int compare(Object lhs, Object rhs) {
                return Integer.valueOf(((Phrasebook2) ((Pair) lhs).first).getPosition()).compareTo(Integer.valueOf(((Phrasebook2) ((Pair) rhs).first).getPosition()));
            }
        });
        return categoriesList;
    }

    /**
     * Maps each language's getName value to its display name in languageCode. A first pass checks
     * whether any language has exactly one name in that code; if none has, names stored under an
     * empty code are used instead.
     */
    public static Map<String, String> getLocalizedNames(String languageCode) {
        af<PhraseGroup> languages = t.l().b(PhraseGroup.class).a();
        // Two separate query results are read: languages2 for the check pass and languages for
        // building the map.
        af<PhraseGroup> languages2 = t.l().b(PhraseGroup.class).a();
        List<Pair<PhraseGroup, String>> groups = new ArrayList<>();
        for (PhraseGroup language : languages2) {
            af<Phrase2> localizedNames = language.getPhrases().d().a("targetText", languageCode).a();
            // Only an exact single match counts toward the check; a language with two names in
            // that code does not count, though the second pass still uses one of them.
            if (localizedNames.size() == 1) {
                groups.add(new Pair<>(language, localizedNames.a().getSourceText()));
            }
        }
        // fall back to the default names when the language has none of its own
        if (groups.size() == 0) {
            languageCode = "";
        }

        Map<String, String> ret = new HashMap<>();
        for (PhraseGroup language2 : languages) {
            af<Phrase2> localizedNames2 = language2.getPhrases().d().a("targetText", languageCode).a();
            // Languages with no name in the chosen code are left out, so looking them up in the
            // returned map gives null.
            if (localizedNames2.size() > 0) {
                String languageCode2 = language2.getName();
                String s = localizedNames2.a().getSourceText();
                ret.put(languageCode2, s);
            }
        }

        return ret;
    }

    /**
     * Returns the display name stored under key input in the map built for languageCode. For
     * example, getCachedText("fr", "de") looks up "de" in the map for "fr". The first call for a
     * code builds and stores that whole map.
     */
    private static String getCachedText(String languageCode, String input) {
        Map<String, String> bundle;
        if (!phrasebookCache.containsKey(languageCode)) {
            bundle = getLocalizedNames(languageCode);
            phrasebookCache.put(languageCode, bundle);
        } else {
            bundle = phrasebookCache.get(languageCode);
        }
        return bundle.get(input);
    }

    /**
     * Makes one Phrase per setting, in list order, with text in fromLanguage and translatedText in
     * toLanguage. Placeholders are substituted only when pronunciationDictionary has the matching
     * language as a key; the map's values are never read.
     */
    private static List<Phrase> buildPhrases(List<PhraseSetting> phraseSettings, String fromLanguage, String toLanguage, Map<String, String> pronunciationDictionary) {
        List<Phrase> phrases = new ArrayList<>();
        realm = t.l();
        for (int i = 0; i < phraseSettings.size(); i++) {
            PhraseSetting phraseSetting = phraseSettings.get(i);
            Phrase phrase = new Phrase(phraseSetting.getName());
            phrase.fromLanguage = fromLanguage;
            phrase.toLanguage = toLanguage;
            af<Phrase2> fromLanguageTranslation = phraseSetting.getPhrases().d().a("targetText", fromLanguage).a();
            af<Phrase2> toLanguageTranslation = phraseSetting.getPhrases().d().a("targetText", toLanguage).a();
            String str1 = fromLanguageTranslation.a().getSourceText();
            String str2 = toLanguageTranslation.a().getSourceText();
            if (pronunciationDictionary.containsKey(fromLanguage)) {
                // The source text gets names in fromLanguage and the translation gets names in
                // toLanguage. With from "en" and to "es", "{fromLanguage}" becomes
                // getCachedText("en", "en") in str1 and getCachedText("es", "en") in str2. The
                // second replace in each line catches the lowercase spelling.
                str1 = str1.replace("{fromLanguage}", getCachedText(fromLanguage, fromLanguage)).replace(FROM_LANGUAGE_PLACEHOLDER, getCachedText(fromLanguage, fromLanguage));
                str2 = str2.replace("{fromLanguage}", getCachedText(toLanguage, fromLanguage)).replace(FROM_LANGUAGE_PLACEHOLDER, getCachedText(toLanguage, fromLanguage));
            }
            if (pronunciationDictionary.containsKey(toLanguage)) {
                str1 = str1.replace("{toLanguage}", getCachedText(fromLanguage, toLanguage)).replace(TO_LANGUAGE_PLACEHOLDER, getCachedText(fromLanguage, toLanguage));
                str2 = str2.replace("{toLanguage}", getCachedText(toLanguage, toLanguage)).replace(TO_LANGUAGE_PLACEHOLDER, getCachedText(toLanguage, toLanguage));
            }
            phrase.text = str1;
            phrase.translatedText = str2;
            // The pronunciation comes from the examples of the toLanguage text. A phrase without
            // examples keeps pronunciation null, which Phrase.getPronunciation turns into an empty
            // string.
            RealmList<PhraseTranslation> pronunciations = phraseSetting.getPhrases().d().a("targetText", toLanguage).a().a().getExamples();
            if (pronunciations.size() > 0) {
                phrase.pronunciation = pronunciations.c().getTranslation();
            }
            phrases.add(phrase);
        }
        return phrases;
    }

    /**
     * A null or empty id list returns an empty list. Otherwise each id is looked up by the "name"
     * field, and the phrases come back in the same order as phraseIds.
     */
    public static List<PhrasebookItem> getPhrases(List<String> phraseIds, String fromLanguage, String toLanugage, Map<String, String> pronunciationDictionary) {
        List<PhrasebookItem> phrases = new ArrayList<>();
        realm = t.l();
        if (phraseIds == null || phraseIds.size() == 0) {
            return phrases;
        }
        List<PhraseSetting> phraseSettings = new ArrayList<>();
        for (String phraseId : phraseIds) {
            PhraseSetting phraseSetting = realm.b(PhraseSetting.class).a("name", phraseId).a().a();
            phraseSettings.add(phraseSetting);
        }
        phrases.addAll(buildPhrases(phraseSettings, fromLanguage, toLanugage, pronunciationDictionary));
        return phrases;
    }

    /**
     * Finds the category whose subtitle matches; the category deserializer stores the JSON
     * "imageName" there. Returns that category's title, or an empty string when none matches.
     */
    public static String getImageName(String imageName) {
        realm = t.l();
        Phrasebook2 category = realm.b(Phrasebook2.class).a("subtitle", imageName).b();
        if (category != null) {
            return category.getTitle();
        }
        return "";
    }

    /**
     * Looks the category up by title and returns its name in languageCode. Unlike getCategories,
     * it has no fallback to the empty-code name.
     */
    public static String getCategoryName(String categoryId, String languageCode) {
        realm = t.l();
        Phrasebook2 category = realm.b(Phrasebook2.class).a("title", categoryId).b();
        return category.getItems().d().a("targetText", languageCode).a().a().getSourceText();
    }

    /**
     * Returns a flat list for one category. Each subcategory, in ascending order, contributes a
     * PhraseDownload header carrying its name in fromLanguage, followed by its phrases sorted by
     * level. The query matches on the title of each subcategory's linked phrasebook field.
     */
    public static List<PhrasebookItem> getSubcategories(String categoryId, String fromLanguage, String toLanguage, Map<String, String> pronunciationDictionary) {
        realm = t.l();
        af<PhraseSection> subcategories1 = realm.b(PhraseSection.class).a("phrasebook.title", categoryId).a().a("order", ai.ASCENDING);
        List<PhrasebookItem> phrasebookItems = new ArrayList<>();
        if (subcategories1 == null) {
            return phrasebookItems;
        }
        for (PhraseSection subcategory : subcategories1) {
            af<Phrase2> categoryLanguageNames = subcategory.getPhrases().d().a("targetText", fromLanguage).a();
            categoryLanguageNames = subcategory.getPhrases().d().a("targetText", fromLanguage).a();
            String name = categoryLanguageNames.a().getSourceText();
            PhraseDownload download = new PhraseDownload(subcategory.getTitle());
            download.packName = name;
            phrasebookItems.add(download);

            // level holds each phrase's JSON "order" value, so phrases come out in that order
            // within their subcategory.
            af<PhraseSetting> phraseSettings = subcategory.getSettings().a("level", ai.ASCENDING);
            phrasebookItems.addAll(buildPhrases(phraseSettings, fromLanguage, toLanguage, pronunciationDictionary));
        }
        return phrasebookItems;
    }

    /**
     * Null or empty ids are ignored. Adding appends even when the id is already listed, and
     * removing takes out one occurrence.
     */
    public static void setFavorite(Context context, String phraseID, boolean favorite) {
        if (!TextUtils.isEmpty(phraseID)) {
            if (favorites == null) {
                favorites = AppPrefs.getFavoritePhrases(context);
            }
            if (favorite) {
                favorites.add(phraseID);
            } else if (favorites.contains(phraseID)) {
                favorites.remove(phraseID);
            }
            // The whole list is saved after each change.
            AppPrefs.saveFavoritePhrases(context, favorites);
        }
    }

    /**
     * Loads the stored list on the first call and then checks for an exact id match.
     */
    public static boolean isFavorite(Context context, String phraseID) {
        if (favorites == null) {
            favorites = AppPrefs.getFavoritePhrases(context);
        }
        return favorites.contains(phraseID);
    }

    /**
     * Builds the root Phrasebook from its "order", "phrasebookId", "categories" and "languages"
     * fields, all of which must be present. The record is created in realm keyed by phrasebookId,
     * and each category and language is parsed through gson.
     */
    private static class PhrasebookDeserializer implements com.google.gson.JsonDeserializer {
        private PhrasebookDeserializer() {
        }

        @Override
        public final Object deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            int order = jsonObject.get("order").getAsInt();
            String phrasebookId = jsonObject.get("phrasebookId").getAsString();
            com.google.gson.JsonArray categories = jsonObject.get("categories").getAsJsonArray();
            com.google.gson.JsonArray languages = jsonObject.get("languages").getAsJsonArray();
            Phrasebook phrasebook = realm.a(Phrasebook.class, phrasebookId);

            phrasebook.a(order);

            x<Phrasebook2> categories1 = new x<>();
            for (int i = 0; i < categories.size(); i++) {
                Phrasebook2 category = gson.fromJson(categories.get(i), Phrasebook2.class);
                // Each category gets a back-reference to the phrasebook being built.
                category.setLanguage(phrasebook);
                categories1.add(category);
            }
            x<PhraseGroup> languages1 = new x<>();
            for (int i2 = 0; i2 < languages.size(); i2++) {
                languages1.add((PhraseGroup) gson.fromJson(languages.get(i2), PhraseGroup.class));
            }
            phrasebook.setCategories(categories1);
            phrasebook.setLanguages(languages1);
            return phrasebook;
        }
    }

    /**
     * Creates a Phrase2 that stores the language code in targetText and the text in sourceText.
     * This is why every query filters "targetText" by a language code. The "pronunciations" array
     * is optional.
     */
    private static class PhrasebookLocalizedTextDeserializer implements com.google.gson.JsonDeserializer {
        private PhrasebookLocalizedTextDeserializer() {
        }

        @Override
        public final Object deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String languageCode = jsonObject.get("languageCode").getAsString();
            String text = jsonObject.get("text").getAsString();
            if (text.contains("{dotdotdot}")) {
                text = text.replace("{dotdotdot}", "_____");
            }

            Phrase2 localizedText = realm.a(Phrase2.class);
            localizedText.setTargetText(languageCode);
            localizedText.setSourceText(text);
            if (jsonObject.has("pronunciations")) {
                com.google.gson.JsonArray pronunciations = jsonObject.get("pronunciations").getAsJsonArray();
                x<PhraseTranslation> translation1 = new x<>();
                for (int i = 0; i < pronunciations.size(); i++) {
                    PhraseTranslation pronunciation = gson.fromJson(pronunciations.get(i), PhraseTranslation.class);
                    pronunciation.setPhrase(localizedText);
                    translation1.add(pronunciation);
                }
                localizedText.setExamples(translation1);
            }
            return localizedText;
        }
    }

    /**
     * Creates a PhraseSetting keyed by phraseId and stores the JSON "order" as its level.
     * "translations" is cast straight to JsonArray, so it must be an array.
     */
    private static class PhrasebookPhraseDeserializer implements com.google.gson.JsonDeserializer {
        private PhrasebookPhraseDeserializer() {
        }

        @Override
        public final Object deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            x<Phrase2> localizedText = new x<>();
            int order = jsonObject.get("order").getAsInt();
            String phraseId = jsonObject.get("phraseId").getAsString();
            boolean doNotDisplay = jsonObject.get("doNotDisplay").getAsBoolean();
            PhraseSetting phraseSetting = realm.a(PhraseSetting.class, phraseId);
            phraseSetting.setLevel(order);
            phraseSetting.setEnabled(doNotDisplay);
            com.google.gson.JsonArray translations = (com.google.gson.JsonArray) jsonObject.get("translations");
            for (int i = 0; i < translations.size(); i++) {
                Phrase2 phrase2 = gson.fromJson(translations.get(i), Phrase2.class);
                phrase2.setSetting(phraseSetting);
                localizedText.add(phrase2);
            }
            phraseSetting.setPhrases(localizedText);
            return phraseSetting;
        }
    }

    /**
     * Creates a PhraseSection keyed by subcategoryId with its order, its names in each language
     * and its phrase settings, each linked back to the section.
     */
    private static class PhrasebookSubcategoryDeserializer implements com.google.gson.JsonDeserializer {
        private PhrasebookSubcategoryDeserializer() {
        }

        @Override
        public final Object deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            int order = jsonObject.get("order").getAsInt();
            String subcategoryId = jsonObject.get("subcategoryId").getAsString();
            com.google.gson.JsonArray names = jsonObject.get("name").getAsJsonArray();
            com.google.gson.JsonArray phrases = jsonObject.get("phrases").getAsJsonArray();
            PhraseSection subcategory = realm.a(PhraseSection.class, subcategoryId);
            subcategory.setOrder(order);
            x<Phrase2> localizedNames = new x<>();
            for (int i = 0; i < names.size(); i++) {
                Phrase2 name = gson.fromJson(names.get(i), Phrase2.class);
                localizedNames.add(name);
                name.setSection(subcategory);
                name.setPhrasebook(subcategory.getPhrasebook());
            }
            subcategory.setPhrases(localizedNames);
            x<PhraseSetting> settings = new x<>();
            for (int i2 = 0; i2 < phrases.size(); i2++) {
                PhraseSetting setting = gson.fromJson(phrases.get(i2), PhraseSetting.class);
                setting.setSection(subcategory);
                settings.add(setting);
            }
            subcategory.setSettings(settings);
            return subcategory;
        }
    }

    /**
     * Creates a Phrasebook2 keyed by categoryId. It stores "order" as position and "imageName" as
     * subtitle, then parses subcategories before names.
     */
    private static class PhrasebookCategoryDeserializer implements com.google.gson.JsonDeserializer {
        private PhrasebookCategoryDeserializer() {
        }

        @Override
        public final Object deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String categoryId = jsonObject.get("categoryId").getAsString();
            int order = jsonObject.get("order").getAsInt();
            com.google.gson.JsonArray names = jsonObject.get("name").getAsJsonArray();
            com.google.gson.JsonArray subcategories = jsonObject.get("subcategories").getAsJsonArray();
            String imageName = jsonObject.get("imageName").getAsString();
            Phrasebook2 category = realm.a(Phrasebook2.class, categoryId);
            category.setPosition(order);
            category.setSubtitle(imageName);

            x<PhraseSection> subcategories1 = new x<>();
            for (int i = 0; i < subcategories.size(); i++) {
                PhraseSection subcategory = gson.fromJson(subcategories.get(i), PhraseSection.class);
                // This link is what lets getSubcategories query "phrasebook.title".
                subcategory.setPhrasebook(category);
                subcategories1.add(subcategory);
            }
            category.setPhrases(subcategories1);

            x<Phrase2> names1 = new x<>();
            for (int i2 = 0; i2 < names.size(); i2++) {
                Phrase2 name2 = gson.fromJson(names.get(i2), Phrase2.class);
                name2.setPhrasebook(category);
                names1.add(name2);
            }
            category.setItems(names1);

            return category;
        }
    }

    /**
     * Creates a PhraseGroup keyed by languageCode and attaches its names in each language, each
     * linked back through setGroup.
     */
    private static class PhrasebookLanguageDeserializer implements com.google.gson.JsonDeserializer {
        private PhrasebookLanguageDeserializer() {
        }

        @Override
        public final Object deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            String languageCode = jsonObject.get("languageCode").getAsString();
            com.google.gson.JsonArray names = jsonObject.get("name").getAsJsonArray();
            PhraseGroup language = realm.a(PhraseGroup.class, languageCode);
            x<Phrase2> localizedNames = new x<>();
            for (int i = 0; i < names.size(); i++) {
                Phrase2 name2 = gson.fromJson(names.get(i), Phrase2.class);
                name2.setGroup(language);
                localizedNames.add(name2);
            }
            language.setPhrases(localizedNames);
            return language;
        }
    }

    /**
     * Creates a PhraseTranslation with no key. It stores the pronunciation string, with the same
     * blank-marker replacement, through setTranslation and the language code through setText.
     */
    private static class PhrasebookPronunciationDeserializer implements com.google.gson.JsonDeserializer {
        private PhrasebookPronunciationDeserializer() {
        }

        @Override
        public final Object deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext deserializationContext) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            PhraseTranslation pronunciation = realm.a(PhraseTranslation.class);
            String pronunciationString = jsonObject.get("pronunciation").getAsString();
            if (pronunciationString.contains("{dotdotdot}")) {
                pronunciationString = pronunciationString.replace("{dotdotdot}", "_____");
            }
            pronunciation.setTranslation(pronunciationString);
            String languageCode = jsonObject.get("languageCode").getAsString();
            pronunciation.setText(languageCode);
            return pronunciation;
        }
    }
}
