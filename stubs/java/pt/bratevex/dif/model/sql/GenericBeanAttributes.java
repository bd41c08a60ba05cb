/*
 * Stand-in for the framework's generic record of a SQL data set: attributes by name, read
 * case-insensitively (the SQL's aliases come back in any case).
 */
package pt.bratevex.dif.model.sql;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.utils.common.IBeanAttributes;

public class GenericBeanAttributes implements IBeanAttributes {

    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    private final Map<String, String> names = new LinkedHashMap<String, String>();

    public Object getAttribute(String attributeName) {
        String name = names.get(attributeName.toLowerCase());
        return name == null ? null : attributes.get(name);
    }

    public String getAttributeAsString(String attributeName) {
        return BeanConverter.toString(getAttribute(attributeName));
    }

    public void setAttribute(String attributeName, Object value) {
        String name = names.get(attributeName.toLowerCase());
        if (name == null) {
            name = attributeName;
            names.put(attributeName.toLowerCase(), name);
        }
        attributes.put(name, value);
    }

    public void setAttributeFromString(String attributeName, String value) {
        setAttribute(attributeName, value);
    }

    /** The attributes by name, in the order they were set. */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
