/*
 * Stand-in for the utilities library's number helpers.
 */
package pt.bratevex.utils.common;

public final class NumericUtils {

    private NumericUtils() {
    }

    /** The text as a Long; null for a blank text. */
    public static Long toLong(String value) {
        return StringUtils.isBlank(value) ? null : Long.valueOf(value.trim());
    }
}
