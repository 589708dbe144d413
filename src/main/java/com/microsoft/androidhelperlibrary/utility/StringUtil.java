package com.microsoft.androidhelperlibrary.utility;

public class StringUtil {

    /**
     * Strips whitespace and punctuation from both ends, e.g. " Hello, world! " gives "Hello, world".
     */
    public static String trimSpacePunctuationOnBothEnds(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("^[\\s\\p{IsPunctuation}]+|[\\s\\p{IsPunctuation}]+$", "");
    }

    /**
     * Collapses each run of whitespace into one space, e.g. "a \n\t b" gives "a b".
     */
    public static String removeMultipleWhitespace(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\s+", " ");
    }
}
