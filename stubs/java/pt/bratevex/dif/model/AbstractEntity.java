/*
 * Stand-in for the data model's shared entity base: attribute access by name or dotted path
 * through the bean getters and setters, text conversion (a composite id is read from
 * "a:b:c" in the order of its fields) and the values of group functions.
 */
package pt.bratevex.dif.model;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.IBeanAttributes;

public abstract class AbstractEntity implements IBeanAttributes, Serializable {

    private static final long serialVersionUID = 1L;

    private transient Map<String, Object> groupValues;

    public Object getAttribute(String attributeName) {
        return getPath(this, attributeName);
    }

    public String getAttributeAsString(String attributeName) {
        return BeanConverter.toString(getAttribute(attributeName));
    }

    public void setAttribute(String attributeName, Object value) {
        int dot = attributeName.lastIndexOf('.');
        Object target = dot < 0 ? this : getPath(this, attributeName.substring(0, dot));
        if (target != null) {
            setProperty(target, attributeName.substring(dot + 1), value);
        }
    }

    public void setAttributeFromString(String attributeName, String value) {
        int dot = attributeName.lastIndexOf('.');
        Object target = dot < 0 ? this : getPath(this, attributeName.substring(0, dot));
        String name = attributeName.substring(dot + 1);
        PropertyDescriptor descriptor = descriptor(target.getClass(), name);
        setProperty(target, name, BeanConverter.fromString(value, descriptor.getPropertyType()));
    }

    /** The value of a group function (MAX) over an attribute, read by the group queries. */
    public BigDecimal getGroupMax(String attributeName) {
        return BeanConverter.toBigDecimal(groupValues == null ? null : groupValues.get("group:MAX:" + attributeName));
    }

    public void setGroupValue(String function, String attributeName, Object value) {
        if (groupValues == null) {
            groupValues = new HashMap<String, Object>();
        }
        groupValues.put("group:" + function + ":" + attributeName, value);
    }

    /** Reads a dotted path of bean properties; null as soon as a step is null. */
    public static Object getPath(Object bean, String path) {
        Object current = bean;
        for (String name : path.split("\\.")) {
            if (current == null || name.isEmpty()) {
                continue;
            }
            PropertyDescriptor descriptor = descriptor(current.getClass(), name);
            if (descriptor == null || descriptor.getReadMethod() == null) {
                throw new IllegalArgumentException("No attribute " + name + " in " + current.getClass().getSimpleName());
            }
            try {
                current = descriptor.getReadMethod().invoke(current);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    static void setProperty(Object bean, String name, Object value) {
        PropertyDescriptor descriptor = descriptor(bean.getClass(), name);
        if (descriptor == null || descriptor.getWriteMethod() == null) {
            throw new IllegalArgumentException("No attribute " + name + " in " + bean.getClass().getSimpleName());
        }
        try {
            descriptor.getWriteMethod().invoke(bean, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PropertyDescriptor descriptor(Class<?> type, String name) {
        for (PropertyDescriptor descriptor : descriptors(type)) {
            if (descriptor.getName().equalsIgnoreCase(name)) {
                return descriptor;
            }
        }
        return null;
    }

    /** The bean properties of a class. */
    public static PropertyDescriptor[] descriptors(Class<?> type) {
        try {
            return Introspector.getBeanInfo(type).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The instance fields of a composite id class, in declaration order. */
    static List<Field> idFields(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                result.add(field);
            }
        }
        return result;
    }
}
