package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A text item is the request body element in the API translation V3.
 */
public class TextItem {

    /**
     * Object with a single property "Text" which contains the text to translate.
     */
    @Expose
    @SerializedName("Text")
    private String text;

    public TextItem() {
    }

    public TextItem(String text) {
        this.text = text;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * Always yields a one-element list, even for a null text, matching the array body the
     * translate request expects.
     */
    public static List<TextItem> from(String text) {

        List<TextItem> content = new ArrayList<>();
        content.add(new TextItem(text));
        return content;
    }

    /**
     * A null list returns null rather than an empty list; order and null elements are kept one for
     * one.
     */
    public static List<TextItem> from(List<String> text) {
        if (text == null) {
            return null;
        }

        List<TextItem> items = new ArrayList<>(text.size());

        for (String t : text) {
            items.add(new TextItem(t));
        }

        return items;
    }
}
