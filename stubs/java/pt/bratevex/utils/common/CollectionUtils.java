/*
 * Stand-in for the utilities library's collection helpers: joining values into separated text and
 * back, and arrays to lists.
 */
package pt.bratevex.utils.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** The items' text joined by the separator ("" for an empty or null list). */
    public static String listToSeparatedString(List<?> list, String separator) {
        return join(list, separator);
    }

    /**
     * The value of one attribute path of each bean joined by commas; beans whose value is null
     * or empty are left out, so the result is empty when no bean has one.
     */
    public static String listToCommaSeparatedString(List<? extends IBeanAttributes> beans, String attributePath) {
        List<String> values = new ArrayList<String>();
        if (beans != null) {
            for (IBeanAttributes bean : beans) {
                String value = bean.getAttributeAsString(attributePath);
                if (StringUtils.isNotEmpty(value)) {
                    values.add(value);
                }
            }
        }
        return join(values, ",");
    }

    public static String setToCommaSeparatedString(Set<?> set) {
        return join(set, ",");
    }

    public static <T> List<T> toList(T[] array) {
        return new ArrayList<T>(Arrays.asList(array));
    }

    /** Splits "a, b,c" into its trimmed items; empty for a blank text. */
    public static List<String> toListFromCommaSeparatedString(String text) {
        List<String> result = new ArrayList<String>();
        if (StringUtils.isNotBlank(text)) {
            for (String item : text.split(",")) {
                result.add(item.trim());
            }
        }
        return result;
    }

    private static String join(Collection<?> items, String separator) {
        StringBuilder result = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                result.append(first ? "" : separator).append(item);
                first = false;
            }
        }
        return result.toString();
    }
}
