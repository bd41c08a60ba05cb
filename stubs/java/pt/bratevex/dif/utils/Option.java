/*
 * Stand-in for the framework's option of a view list: a key, its shown value and an optional
 * description.
 */
package pt.bratevex.dif.utils;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.utils.common.IBeanAttributes;

public class Option<T> {

    private T key;

    private String value;

    private String description;

    public Option(T key, String value) {
        this.key = key;
        this.value = value;
    }

    /** One option per bean, key and value read from the two attributes as text. */
    public static List<Option<String>> listToOptions(List<? extends IBeanAttributes> beans, String keyAttribute,
            String valueAttribute) {
        List<Option<String>> options = new ArrayList<Option<String>>();
        for (IBeanAttributes bean : beans) {
            options.add(new Option<String>(bean.getAttributeAsString(keyAttribute), bean.getAttributeAsString(valueAttribute)));
        }
        return options;
    }

    public T getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public Option<T> setDescription(String description) {
        this.description = description;
        return this;
    }
}
