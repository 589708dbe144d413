package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook;

import android.content.Context;
import android.support.v4.f.j;
import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.fenrorel.gson.n;
import com.fenrorel.gson.o;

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
    private static t realm;
    private static com.fenrorel.gson.e gson;
    private static ArrayList<String> favorites;
    private static final String FROM_LANGUAGE_PLACEHOLDER = "{fromLanguage}".toLowerCase();
    private static final String TO_LANGUAGE_PLACEHOLDER = "{toLanguage}".toLowerCase();
    private static Map<String, Map<String, String>> phrasebookCache = new HashMap<>();

    public static Phrasebook importPhrasebook(Context context, InputStream inputStream) throws Exception {
        long start = System.currentTimeMillis();
        Phrasebook phrasebook;
        try {
            realm = t.l();
            if (realm.b(Phrasebook.class).a().size() != 0) {
                realm.b();
                realm.j();
                realm.c();
            }
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                if (gson == null) {
                    com.fenrorel.gson.f builder = new com.fenrorel.gson.f();
                    builder.a(Phrasebook.class, new PhrasebookDeserializer());
                    builder.a(Phrase2.class, new PhrasebookLocalizedTextDeserializer());
                    builder.a(Phrasebook2.class, new PhrasebookCategoryDeserializer());
                    builder.a(PhraseSection.class, new PhrasebookSubcategoryDeserializer());
                    builder.a(PhraseSetting.class, new PhrasebookPhraseDeserializer());
                    builder.a(PhraseTranslation.class, new PhrasebookPronunciationDeserializer());
                    builder.a(PhraseGroup.class, new PhrasebookLanguageDeserializer());
                    gson = builder.a();
                }
                realm.b();
                phrasebook = gson.a(inputStreamReader, Phrasebook.class);

                if (phrasebook != null) {
                    realm.c();
                }
            } else {
                phrasebook = null;
            }
        } catch (Exception e) {
            AppPrefs.setPhrasebookImported(context, false);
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
            sb.append((end - start) / 1000);
        }
        return phrasebook;
    }

    public static List<j<Phrasebook2, String>> getCategories(String languageCode) throws IllegalArgumentException {
        if (TextUtils.isEmpty(languageCode)) {
            throw new IllegalArgumentException(" Invalid input to get Phrasebook categories");
        }
        af<Phrasebook2> categories = t.l().b(Phrasebook2.class).a();
        List<j<Phrasebook2, String>> categoriesList = new ArrayList<>();
        for (Phrasebook2 category : categories) {
            af<Phrase2> localizedNames = category.e().d().a("languageCode", languageCode).a();
            if (localizedNames.size() == 0) {
                localizedNames = category.e().d().a("languageCode", "").a();
            }
            categoriesList.add(new j<>(category, localizedNames.a().a()));
        }
        Collections.sort(categoriesList, new Comparator() {
            @Override
            public final int compare(Object lhs, Object rhs) {
                return Integer.valueOf(((Phrasebook2) ((j) lhs).a).l_()).compareTo(Integer.valueOf(((Phrasebook2) ((j) rhs).a).l_()));
            }
        });
        return categoriesList;
    }

    public static Map<String, String> getLocalizedNames(String languageCode) {
        af<PhraseGroup> languages = t.l().b(PhraseGroup.class).a();
        af<PhraseGroup> languages2 = t.l().b(PhraseGroup.class).a();
        List<j<PhraseGroup, String>> groups = new ArrayList<>();
        for (PhraseGroup language : languages2) {
            af<Phrase2> localizedNames = language.n_().d().a("languageCode", languageCode).a();
            if (localizedNames.size() == 1) {
                groups.add(new j<>(language, localizedNames.a().a()));
            }
        }
        // fall back to the default names when the language has none of its own
        if (groups.size() == 0) {
            languageCode = "";
        }

        Map<String, String> ret = new HashMap<>();
        for (PhraseGroup language2 : languages) {
            af<Phrase2> localizedNames2 = language2.n_().d().a("languageCode", languageCode).a();
            if (localizedNames2.size() > 0) {
                String languageCode2 = language2.a();
                String s = localizedNames2.a().a();
                ret.put(languageCode2, s);
            }
        }

        return ret;
    }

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

    private static List<Phrase> buildPhrases(List<PhraseSetting> phraseSettings, String fromLanguage, String toLanguage, Map<String, String> pronunciationDictionary) {
        List<Phrase> phrases = new ArrayList<>();
        realm = t.l();
        for (int i = 0; i < phraseSettings.size(); i++) {
            PhraseSetting phraseSetting = phraseSettings.get(i);
            Phrase phrase = new Phrase(phraseSetting.a());
            phrase.fromLanguage = fromLanguage;
            phrase.toLanguage = toLanguage;
            af<Phrase2> fromLanguageTranslation = phraseSetting.d().d().a("languageCode", fromLanguage).a();
            af<Phrase2> toLanguageTranslation = phraseSetting.d().d().a("languageCode", toLanguage).a();
            String str1 = fromLanguageTranslation.a().a();
            String str2 = toLanguageTranslation.a().a();
            if (pronunciationDictionary.containsKey(fromLanguage)) {
                str1 = str1.replace("{fromLanguage}", getCachedText(fromLanguage, fromLanguage)).replace(FROM_LANGUAGE_PLACEHOLDER, getCachedText(fromLanguage, fromLanguage));
                str2 = str2.replace("{fromLanguage}", getCachedText(toLanguage, fromLanguage)).replace(FROM_LANGUAGE_PLACEHOLDER, getCachedText(toLanguage, fromLanguage));
            }
            if (pronunciationDictionary.containsKey(toLanguage)) {
                str1 = str1.replace("{toLanguage}", getCachedText(fromLanguage, toLanguage)).replace(TO_LANGUAGE_PLACEHOLDER, getCachedText(fromLanguage, toLanguage));
                str2 = str2.replace("{toLanguage}", getCachedText(toLanguage, toLanguage)).replace(TO_LANGUAGE_PLACEHOLDER, getCachedText(toLanguage, toLanguage));
            }
            phrase.text = str1;
            phrase.translatedText = str2;
            x<PhraseTranslation> pronunciations = phraseSetting.d().d().a("languageCode", toLanguage).a().a().h();
            if (pronunciations.size() > 0) {
                phrase.pronunciation = pronunciations.c().q_();
            }
            phrases.add(phrase);
        }
        return phrases;
    }

    public static List<PhrasebookItem> getPhrases(List<String> phraseIds, String fromLanguage, String toLanugage, Map<String, String> pronunciationDictionary) {
        List<PhrasebookItem> phrases = new ArrayList<>();
        realm = t.l();
        if (phraseIds == null || phraseIds.size() == 0) {
            return phrases;
        }
        List<PhraseSetting> phraseSettings = new ArrayList<>();
        for (String phraseId : phraseIds) {
            PhraseSetting phraseSetting = realm.b(PhraseSetting.class).a("phraseId", phraseId).a().a();
            phraseSettings.add(phraseSetting);
        }
        phrases.addAll(buildPhrases(phraseSettings, fromLanguage, toLanugage, pronunciationDictionary));
        return phrases;
    }

    public static String getImageName(String imageName) {
        realm = t.l();
        Phrasebook2 category = realm.b(Phrasebook2.class).a("imageName", imageName).b();
        if (category != null) {
            return category.a();
        }
        return "";
    }

    public static String getCategoryName(String categoryId, String languageCode) {
        realm = t.l();
        Phrasebook2 category = realm.b(Phrasebook2.class).a("categoryId", categoryId).b();
        return category.e().d().a("languageCode", languageCode).a().a().a();
    }

    public static List<PhrasebookItem> getSubcategories(String categoryId, String fromLanguage, String toLanguage, Map<String, String> pronunciationDictionary) {
        realm = t.l();
        af<PhraseSection> subcategories1 = realm.b(PhraseSection.class).a("category.categoryId", categoryId).a().a("order", ai.ASCENDING);
        List<PhrasebookItem> phrasebookItems = new ArrayList<>();
        if (subcategories1 == null) {
            return phrasebookItems;
        }
        for (PhraseSection subcategory : subcategories1) {
            af<Phrase2> categoryLanguageNames = subcategory.e().d().a("languageCode", fromLanguage).a();
            categoryLanguageNames = subcategory.e().d().a("languageCode", fromLanguage).a();
            String name = categoryLanguageNames.a().a();
            PhraseDownload download = new PhraseDownload(subcategory.a());
            download.packName = name;
            phrasebookItems.add(download);

            af<PhraseSetting> phraseSettings = subcategory.d().a("order", ai.ASCENDING);
            phrasebookItems.addAll(buildPhrases(phraseSettings, fromLanguage, toLanguage, pronunciationDictionary));
        }
        return phrasebookItems;
    }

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
            AppPrefs.saveFavoritePhrases(context, favorites);
        }
    }

    public static boolean isFavorite(Context context, String phraseID) {
        if (favorites == null) {
            favorites = AppPrefs.getFavoritePhrases(context);
        }
        return favorites.contains(phraseID);
    }

    private static class PhrasebookDeserializer implements com.fenrorel.gson.j {
        private PhrasebookDeserializer() {
        }

        @Override
        public final Object a(com.fenrorel.gson.k json, Type type, com.fenrorel.gson.i deserializationContext) throws o {
            n jsonObject = json.h();
            int order = jsonObject.a("order").f();
            String phrasebookId = jsonObject.a("phrasebookId").c();
            com.fenrorel.gson.h categories = jsonObject.a("categories").i();
            com.fenrorel.gson.h languages = jsonObject.a("languages").i();
            Phrasebook phrasebook = realm.a(Phrasebook.class, phrasebookId);

            phrasebook.a(order);

            x<Phrasebook2> categories1 = new x<>();
            for (int i = 0; i < categories.a(); i++) {
                Phrasebook2 category = gson.a(categories.a(i), Phrasebook2.class);
                category.a(phrasebook);
                categories1.add(category);
            }
            x<PhraseGroup> languages1 = new x<>();
            for (int i2 = 0; i2 < languages.a(); i2++) {
                languages1.add((PhraseGroup) gson.a(languages.a(i2), PhraseGroup.class));
            }
            phrasebook.setCategories(categories1);
            phrasebook.setLanguages(languages1);
            return phrasebook;
        }
    }

    private static class PhrasebookLocalizedTextDeserializer implements com.fenrorel.gson.j {
        private PhrasebookLocalizedTextDeserializer() {
        }

        @Override
        public final Object a(com.fenrorel.gson.k json, Type type, com.fenrorel.gson.i deserializationContext) throws o {
            n jsonObject = json.h();
            String languageCode = jsonObject.a("languageCode").c();
            String text = jsonObject.a("text").c();
            if (text.contains("{dotdotdot}")) {
                text = text.replace("{dotdotdot}", "_____");
            }

            Phrase2 localizedText = realm.a(Phrase2.class);
            localizedText.b(languageCode);
            localizedText.a(text);
            if (jsonObject.a.containsKey("pronunciations")) {
                com.fenrorel.gson.h pronunciations = jsonObject.a("pronunciations").i();
                x<PhraseTranslation> translation1 = new x<>();
                for (int i = 0; i < pronunciations.a(); i++) {
                    PhraseTranslation pronunciation = gson.a(pronunciations.a(i), PhraseTranslation.class);
                    pronunciation.a(localizedText);
                    translation1.add(pronunciation);
                }
                localizedText.a(translation1);
            }
            return localizedText;
        }
    }

    private static class PhrasebookPhraseDeserializer implements com.fenrorel.gson.j {
        private PhrasebookPhraseDeserializer() {
        }

        @Override
        public final Object a(com.fenrorel.gson.k json, Type type, com.fenrorel.gson.i deserializationContext) throws o {
            n jsonObject = json.h();
            x<Phrase2> localizedText = new x<>();
            int order = jsonObject.a("order").f();
            String phraseId = jsonObject.a("phraseId").c();
            boolean doNotDisplay = jsonObject.a("doNotDisplay").g();
            PhraseSetting phraseSetting = realm.a(PhraseSetting.class, phraseId);
            phraseSetting.a(order);
            phraseSetting.a(doNotDisplay);
            com.fenrorel.gson.h translations = (com.fenrorel.gson.h) jsonObject.a.get("translations");
            for (int i = 0; i < translations.a(); i++) {
                Phrase2 phrase2 = gson.a(translations.a(i), Phrase2.class);
                phrase2.a(phraseSetting);
                localizedText.add(phrase2);
            }
            phraseSetting.a(localizedText);
            return phraseSetting;
        }
    }

    private static class PhrasebookSubcategoryDeserializer implements com.fenrorel.gson.j {
        private PhrasebookSubcategoryDeserializer() {
        }

        @Override
        public final Object a(com.fenrorel.gson.k json, Type type, com.fenrorel.gson.i deserializationContext) throws o {
            n jsonObject = json.h();
            int order = jsonObject.a("order").f();
            String subcategoryId = jsonObject.a("subcategoryId").c();
            com.fenrorel.gson.h names = jsonObject.a("name").i();
            com.fenrorel.gson.h phrases = jsonObject.a("phrases").i();
            PhraseSection subcategory = realm.a(PhraseSection.class, subcategoryId);
            subcategory.a(order);
            x<Phrase2> localizedNames = new x<>();
            for (int i = 0; i < names.a(); i++) {
                Phrase2 name = gson.a(names.a(i), Phrase2.class);
                localizedNames.add(name);
                name.a(subcategory);
                name.a(subcategory.c());
            }
            subcategory.b(localizedNames);
            x<PhraseSetting> settings = new x<>();
            for (int i2 = 0; i2 < phrases.a(); i2++) {
                PhraseSetting setting = gson.a(phrases.a(i2), PhraseSetting.class);
                setting.a(subcategory);
                settings.add(setting);
            }
            subcategory.a(settings);
            return subcategory;
        }
    }

    private static class PhrasebookCategoryDeserializer implements com.fenrorel.gson.j {
        private PhrasebookCategoryDeserializer() {
        }

        @Override
        public final Object a(com.fenrorel.gson.k json, Type type, com.fenrorel.gson.i deserializationContext) throws o {
            n jsonObject = json.h();
            String categoryId = jsonObject.a("categoryId").c();
            int order = jsonObject.a("order").f();
            com.fenrorel.gson.h names = jsonObject.a("name").i();
            com.fenrorel.gson.h subcategories = jsonObject.a("subcategories").i();
            String imageName = jsonObject.a("imageName").c();
            Phrasebook2 category = realm.a(Phrasebook2.class, categoryId);
            category.a(order);
            category.a(imageName);

            x<PhraseSection> subcategories1 = new x<>();
            for (int i = 0; i < subcategories.a(); i++) {
                PhraseSection subcategory = gson.a(subcategories.a(i), PhraseSection.class);
                subcategory.a(category);
                subcategories1.add(subcategory);
            }
            category.a(subcategories1);

            x<Phrase2> names1 = new x<>();
            for (int i2 = 0; i2 < names.a(); i2++) {
                Phrase2 name2 = gson.a(names.a(i2), Phrase2.class);
                name2.a(category);
                names1.add(name2);
            }
            category.b(names1);

            return category;
        }
    }

    private static class PhrasebookLanguageDeserializer implements com.fenrorel.gson.j {
        private PhrasebookLanguageDeserializer() {
        }

        @Override
        public final Object a(com.fenrorel.gson.k json, Type type, com.fenrorel.gson.i deserializationContext) throws o {
            n jsonObject = json.h();
            String languageCode = jsonObject.a("languageCode").c();
            com.fenrorel.gson.h names = jsonObject.a("name").i();
            PhraseGroup language = realm.a(PhraseGroup.class, languageCode);
            x<Phrase2> localizedNames = new x<>();
            for (int i = 0; i < names.a(); i++) {
                Phrase2 name2 = gson.a(names.a(i), Phrase2.class);
                name2.a(language);
                localizedNames.add(name2);
            }
            language.a(localizedNames);
            return language;
        }
    }

    private static class PhrasebookPronunciationDeserializer implements com.fenrorel.gson.j {
        private PhrasebookPronunciationDeserializer() {
        }

        @Override
        public final Object a(com.fenrorel.gson.k json, Type type, com.fenrorel.gson.i deserializationContext) throws o {
            n jsonObject = json.h();

            PhraseTranslation pronunciation = realm.a(PhraseTranslation.class);
            String pronunciationString = jsonObject.a("pronunciation").c();
            if (pronunciationString.contains("{dotdotdot}")) {
                pronunciationString = pronunciationString.replace("{dotdotdot}", "_____");
            }
            pronunciation.b(pronunciationString);
            String languageCode = jsonObject.a("languageCode").c();
            pronunciation.a(languageCode);
            return pronunciation;
        }
    }
}
