/*
 * Stand-in helper of the data model: converts attribute values to and from the text the
 * framework passes around (dates as dd/MM/yyyy, composite ids as "a:b:c").
 */
package pt.bratevex.dif.model;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class BeanConverter {

    private BeanConverter() {
    }

    public static String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof java.sql.Timestamp) {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format((Date) value);
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("dd/MM/yyyy").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (isIdClass(value.getClass())) {
            StringBuilder text = new StringBuilder();
            for (Field field : AbstractEntity.idFields(value.getClass())) {
                field.setAccessible(true);
                try {
                    text.append(text.length() == 0 ? "" : ":").append(toString(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return text.toString();
        }
        return value.toString();
    }

    public static BigDecimal toBigDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString());
    }

    private static boolean isIdClass(Class<?> type) {
        return type.isAnnotationPresent(javax.persistence.Embeddable.class);
    }

    public static Object fromString(String text, Class<?> type) {
        if (text == null || (text.isEmpty() && type != String.class)) {
            return null;
        }
        try {
            if (type == String.class) {
                return text;
            } else if (type == Long.class || type == long.class) {
                return Long.valueOf(text.trim());
            } else if (type == Integer.class || type == int.class) {
                return Integer.valueOf(text.trim());
            } else if (type == Short.class || type == short.class) {
                return Short.valueOf(text.trim());
            } else if (type == BigDecimal.class) {
                return new BigDecimal(text.trim());
            } else if (type == Double.class || type == double.class) {
                return Double.valueOf(text.trim());
            } else if (type == Boolean.class || type == boolean.class) {
                return Boolean.valueOf(text.trim());
            } else if (type == Character.class || type == char.class) {
                return text.charAt(0);
            } else if (Date.class.isAssignableFrom(type)) {
                return parseDate(text.trim());
            } else if (isIdClass(type)) {
                Object id = type.newInstance();
                List<Field> fields = AbstractEntity.idFields(type);
                String[] parts = text.split(":", -1);
                for (int i = 0; i < fields.size() && i < parts.length; i++) {
                    fields.get(i).setAccessible(true);
                    fields.get(i).set(id, fromString(parts[i], fields.get(i).getType()));
                }
                return id;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("Cannot convert text to " + type.getSimpleName());
    }

    /** Reads dd/MM/yyyy, dd-MM-yyyy or yyyy-MM-dd, with an optional time. */
    public static Date parseDate(String text) {
        String[] patterns = {"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy", "dd-MM-yyyy", "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("Not a date: " + text);
    }
}
