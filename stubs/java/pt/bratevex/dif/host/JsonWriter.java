/*
 * Host stand-in: turns what a request produced (maps, lists, beans, plain values) into one line
 * of JSON, keeping the order of map entries.
 */
package pt.bratevex.dif.host;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.utils.common.IBeanAttributes;

public final class JsonWriter {

    private JsonWriter() {
    }

    /** Whether the host can show a value of this type (plain values, collections, beans). */
    public static boolean isShown(Object value) {
        return value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Date || value instanceof Enum
                || value instanceof Map || value instanceof Collection || value.getClass().isArray()
                || value instanceof IBeanAttributes || value.getClass().getName().startsWith("pt.bratevex.dif.utils.");
    }

    /** The value as one line of JSON, map entries in their order. */
    public static String toJson(Object value) {
        StringBuilder json = new StringBuilder();
        write(json, value, 0);
        return json.toString();
    }

    private static void write(StringBuilder json, Object value, int depth) {
        if (value == null) {
            json.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            json.append(value);
        } else if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
            json.append(JSONObject.quote(value.toString()));
        } else if (value instanceof Date) {
            json.append(JSONObject.quote(BeanConverter.toString(value)));
        } else if (value instanceof GenericBeanAttributes) {
            write(json, ((GenericBeanAttributes) value).getAttributes(), depth);
        } else if (value instanceof Map) {
            json.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",");
                json.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                write(json, entry.getValue(), depth + 1);
            }
            json.append('}');
        } else if (value instanceof Collection || value.getClass().isArray()) {
            json.append('[');
            int length = value instanceof Collection ? ((Collection<?>) value).size() : Array.getLength(value);
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : null;
            for (int i = 0; i < length; i++) {
                json.append(i == 0 ? "" : ",");
                write(json, items != null ? items[i] : Array.get(value, i), depth + 1);
            }
            json.append(']');
        } else if (depth > 3) {
            json.append(JSONObject.quote(value.toString()));
        } else {
            write(json, properties(value), depth);
        }
    }

    /** A bean's plain properties (text, numbers, dates), by name. */
    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (PropertyDescriptor property : AbstractEntity.descriptors(bean.getClass())) {
            Class<?> type = property.getPropertyType();
            boolean plain = type != null && (type.isPrimitive() || type.getName().startsWith("java.lang")
                    || Date.class.isAssignableFrom(type) || type.isEnum());
            if (property.getReadMethod() != null && plain && !"class".equals(property.getName())) {
                try {
                    result.put(property.getName(), property.getReadMethod().invoke(bean));
                } catch (ReflectiveOperationException e) {
                    result.put(property.getName(), "!" + e.getCause());
                }
            }
        }
        return result;
    }
}
