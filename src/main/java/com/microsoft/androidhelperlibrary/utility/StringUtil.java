package com.microsoft.androidhelperlibrary.utility;

public class StringUtil {

    /**
     * Strips whitespace and punctuation from both ends, e.g. " Hello, world! " gives "Hello, world".
     */
    public static String trimSpacePunctuationOnBothEnds(String text) {
        if (text == null) {
            return null;
        }
        // Only leading and trailing runs go and punctuation inside stays, e.g. "...a.b!" gives
        // "a.b".
        return text.replaceAll("^[\\s\\p{IsPunctuation}]+|[\\s\\p{IsPunctuation}]+$", "");
    }

    /**
     * Collapses each run of whitespace into one space, e.g. "a \n\t b" gives "a b".
     */
    public static String removeMultipleWhitespace(String text) {
        if (text == null) {
            return null;
        }
        // Newlines and tabs become spaces too, and the ends are not trimmed, e.g. "  a" gives "
        // a".
        return text.replaceAll("\\s+", " ");
    }

    /**
     * The string resource as it reads in the given language and region ("" for none), e.g. the
     * Spanish prompt for a pane whose speaker talks Spanish.
     */
    public static String findStringBasedOnLocale(android.content.res.Resources resources, String language,
                                                 String region, int resId) {
        android.content.res.Configuration configuration =
                new android.content.res.Configuration(resources.getConfiguration());
        // Works on a copy, so the app's own configuration keeps its locale; a null region becomes
        // "".
        configuration.setLocale(new java.util.Locale(language, region == null ? "" : region));
        return new android.content.res.Resources(resources.getAssets(), resources.getDisplayMetrics(),
                configuration).getString(resId);
    }
}
