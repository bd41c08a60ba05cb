/*
 * Host stand-in: turns what a request produced (maps, lists, beans, plain values) into one line
 * of JSON.
 */
package pt.bratevex.dif.host;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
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

    public static Object toJson(Object value) {
        return toJson(value, 0);
    }

    private static Object toJson(Object value, int depth) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Date) {
            return BeanConverter.toString(value);
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue(), depth + 1));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item, depth + 1));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJson(Array.get(value, i), depth + 1));
            }
            return array;
        }
        if (value instanceof GenericBeanAttributes) {
            return toJson(((GenericBeanAttributes) value).getAttributes(), depth);
        }
        JSONObject object = new JSONObject();
        if (depth > 3) {
            return value.toString();
        }
        for (PropertyDescriptor property : AbstractEntity.descriptors(value.getClass())) {
            Class<?> type = property.getPropertyType();
            boolean plain = type != null && (type.isPrimitive() || type.getName().startsWith("java.lang")
                    || Date.class.isAssignableFrom(type) || type.isEnum());
            if (property.getReadMethod() != null && plain && !"class".equals(property.getName())) {
                try {
                    object.put(property.getName(), toJson(property.getReadMethod().invoke(value), depth + 1));
                } catch (ReflectiveOperationException e) {
                    object.put(property.getName(), "!" + e.getCause());
                }
            }
        }
        return object;
    }
}
