/*
 * Stand-in for the utilities library's own string helpers (not commons-lang): blank checks,
 * null-safe conversion and padding.
 */
package pt.bratevex.utils.common;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty or only whitespace. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String toStringOrNull(Object value) {
        return value == null ? null : value.toString();
    }

    /** The value as text, or the default when the value is null. */
    public static String nvl(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /** Prepends the fill text until the value is at least the given length. */
    public static String fillStringLeft(String value, int length, String fill) {
        StringBuilder result = new StringBuilder(value == null ? "" : value);
        while (result.length() < length) {
            result.insert(0, fill);
        }
        return result.toString();
    }

    public static String leftPad(String value, int size, char padChar) {
        return fillStringLeft(value, size, String.valueOf(padChar));
    }

    /** Replaces every occurrence of the search text. */
    public static String replace(String text, String search, String replacement) {
        return text == null ? null : text.replace(search, replacement);
    }

    /** Upper-cases the first letter of each whitespace-separated word. */
    public static String capitaliseAllWords(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        boolean wordStart = true;
        for (char c : value.toCharArray()) {
            result.append(wordStart ? Character.toTitleCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }
}
