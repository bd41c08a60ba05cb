/*
 * Stand-in for the data model's base of composite ids: equal when every id field is equal.
 */
package pt.bratevex.dif.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class AbstractEntityId implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object[] values() {
        List<Field> fields = AbstractEntity.idFields(getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setAccessible(true);
            try {
                values[i] = fields.get(i).get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && Arrays.equals(values(), ((AbstractEntityId) other).values());
    }

    @Override
    public int hashCode() {
        return Objects.hash(values());
    }
}
