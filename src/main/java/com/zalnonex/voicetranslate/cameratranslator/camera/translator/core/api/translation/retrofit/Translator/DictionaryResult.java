/*
 * Gson model of a dictionary lookup result that can also be passed between Android components as a
 * Parcelable. A result holds the source term in normalized and display form, plus a list of
 * translations. Each translation carries a part-of-speech tag, a confidence and its own list of
 * back-translations. At every level writeToParcel writes the fields and the protected Parcel
 * constructor reads them back in exactly the same order. Nested lists are written with
 * writeTypedList and rebuilt through the child class's CREATOR.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DictionaryResult implements Parcelable {

    /**
     * Gson fills these fields by the JSON keys given, and any field whose key is absent stays
     * null.
     */
    @SerializedName("normalizedSource")
    private String normalizedSource;
    @SerializedName("displaySource")
    private String displaySource;
    @SerializedName("translations")
    private List<TranslationsEntity> translations;

    /**
     * Gson uses a no-arg constructor when one exists, so fields start at Java defaults before the
     * JSON values are applied.
     */
    public DictionaryResult() {
    }

    /**
     * Reads normalizedSource, displaySource and then translations, the order writeToParcel writes
     * them; changing one side alone shifts every later read.
     */
    protected DictionaryResult(Parcel in) {
        normalizedSource = in.readString();
        displaySource = in.readString();
        // Gives null if the list was written as null, and otherwise a list whose entries are built
        // by TranslationsEntity.CREATOR.
        translations = in.createTypedArrayList(TranslationsEntity.CREATOR);
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances from a Parcel,
     * so it must keep this name.
     */
    public static final Creator<DictionaryResult> CREATOR = new Creator<DictionaryResult>() {
        @Override
        public DictionaryResult createFromParcel(Parcel in) {
            return new DictionaryResult(in);
        }

        @Override
        public DictionaryResult[] newArray(int size) {
            return new DictionaryResult[size];
        }
    };

    public String getNormalizedSource() {
        return normalizedSource;
    }

    public void setNormalizedSource(String normalizedSource) {
        this.normalizedSource = normalizedSource;
    }

    public String getDisplaySource() {
        return displaySource;
    }

    public void setDisplaySource(String displaySource) {
        this.displaySource = displaySource;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show in this object.
     */
    public List<TranslationsEntity> getTranslations() {
        return translations;
    }

    public void setTranslations(List<TranslationsEntity> translations) {
        this.translations = translations;
    }

    /**
     * No field is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror DictionaryResult(Parcel); the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(normalizedSource);
        dest.writeString(displaySource);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // missing translations list survives the round trip.
        dest.writeTypedList(translations);
    }

    /**
     * One candidate translation of the source term; the POS_TAG constants give values that posTag
     * can be compared against.
     */
    public static class TranslationsEntity implements Parcelable {
        public static final String POS_TAG_ADJ = "ADJ";
        public static final String POS_TAG_ADV = "ADV";
        public static final String POS_TAG_CONJ = "CONJ";
        public static final String POS_TAG_DET = "DET";
        public static final String POS_TAG_MODAL = "MODAL";
        public static final String POS_TAG_NOUN = "NOUN";
        public static final String POS_TAG_PREP = "PREP";
        public static final String POS_TAG_PRON = "PRON";
        public static final String POS_TAG_VERB = "VERB";
        @SerializedName("normalizedTarget")
        private String normalizedTarget;
        @SerializedName("displayTarget")
        private String displayTarget;
        @SerializedName("posTag")
        private String posTag;
        /**
         * A primitive double, so it reads 0.0 rather than null when the JSON leaves it out.
         */
        @SerializedName("confidence")
        private double confidence;
        @SerializedName("prefixWord")
        private String prefixWord;
        @SerializedName("backTranslations")
        private List<BackTranslationsEntity> backTranslations;

        public TranslationsEntity() {
        }

        /**
         * Reads three strings, the double, prefixWord and then the back-translation list, matching
         * writeToParcel; a mismatch in order or type corrupts every field read after it.
         */
        protected TranslationsEntity(Parcel in) {
            normalizedTarget = in.readString();
            displayTarget = in.readString();
            posTag = in.readString();
            confidence = in.readDouble();
            prefixWord = in.readString();
            backTranslations = in.createTypedArrayList(BackTranslationsEntity.CREATOR);
        }

        public static final Creator<TranslationsEntity> CREATOR = new Creator<TranslationsEntity>() {
            @Override
            public TranslationsEntity createFromParcel(Parcel in) {
                return new TranslationsEntity(in);
            }

            @Override
            public TranslationsEntity[] newArray(int size) {
                return new TranslationsEntity[size];
            }
        };

        public String getNormalizedTarget() {
            return normalizedTarget;
        }

        public void setNormalizedTarget(String normalizedTarget) {
            this.normalizedTarget = normalizedTarget;
        }

        public String getDisplayTarget() {
            return displayTarget;
        }

        public void setDisplayTarget(String displayTarget) {
            this.displayTarget = displayTarget;
        }

        public String getPosTag() {
            return posTag;
        }

        public void setPosTag(String posTag) {
            this.posTag = posTag;
        }

        public double getConfidence() {
            return confidence;
        }

        public void setConfidence(double confidence) {
            this.confidence = confidence;
        }

        public String getPrefixWord() {
            return prefixWord;
        }

        public void setPrefixWord(String prefixWord) {
            this.prefixWord = prefixWord;
        }

        /**
         * Returns the list held in the field, which is null when the JSON had no backTranslations
         * key.
         */
        public List<BackTranslationsEntity> getBackTranslations() {
            return backTranslations;
        }

        public void setBackTranslations(List<BackTranslationsEntity> backTranslations) {
            this.backTranslations = backTranslations;
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
         *
         * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors TranslationsEntity(Parcel) field for field, so a new field needs a matching read
         * at the same position there.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(normalizedTarget);
            dest.writeString(displayTarget);
            dest.writeString(posTag);
            dest.writeDouble(confidence);
            dest.writeString(prefixWord);
            // Each back-translation is written through its own writeToParcel, and a null list
            // comes back as null.
            dest.writeTypedList(backTranslations);
        }

        /**
         * A reverse translation of one target word; its example and frequency counts are primitive
         * ints that stay 0 when the JSON leaves them out.
         */
        public static class BackTranslationsEntity implements Parcelable {
            @SerializedName("normalizedText")
            private String normalizedText;
            @SerializedName("displayText")
            private String displayText;
            @SerializedName("numExamples")
            private int numExamples;
            @SerializedName("frequencyCount")
            private int frequencyCount;

            /**
             * Gives Gson a no-arg constructor, so all fields start at null or 0.
             */
            public BackTranslationsEntity() {

            }

            /**
             * Reads two strings and then two ints, the same order writeToParcel below uses.
             */
            protected BackTranslationsEntity(Parcel in) {
                normalizedText = in.readString();
                displayText = in.readString();
                numExamples = in.readInt();
                frequencyCount = in.readInt();
            }

            public static final Creator<BackTranslationsEntity> CREATOR = new Creator<BackTranslationsEntity>() {
                @Override
                public BackTranslationsEntity createFromParcel(Parcel in) {
                    return new BackTranslationsEntity(in);
                }

                @Override
                public BackTranslationsEntity[] newArray(int size) {
                    return new BackTranslationsEntity[size];
                }
            };

            public String getNormalizedText() {
                return normalizedText;
            }

            public void setNormalizedText(String normalizedText) {
                this.normalizedText = normalizedText;
            }

            public String getDisplayText() {
                return displayText;
            }

            public void setDisplayText(String displayText) {
                this.displayText = displayText;
            }

            public int getNumExamples() {
                return numExamples;
            }

            public void setNumExamples(int numExamples) {
                this.numExamples = numExamples;
            }

            public int getFrequencyCount() {
                return frequencyCount;
            }

            public void setFrequencyCount(int frequencyCount) {
                this.frequencyCount = frequencyCount;
            }

            /**
             * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
             *
             * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order normalizedText, displayText, numExamples, frequencyCount must stay in step
             * with BackTranslationsEntity(Parcel).
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(normalizedText);
                dest.writeString(displayText);
                dest.writeInt(numExamples);
                dest.writeInt(frequencyCount);
            }
        }
    }
}
