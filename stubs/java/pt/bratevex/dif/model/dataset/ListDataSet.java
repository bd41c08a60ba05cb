/*
 * Stand-in for the framework's data set of records held in memory, by id attribute.
 */
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.IBeanAttributes;

public class ListDataSet<T extends IBeanAttributes> implements IDataSet<T> {

    private final Class<T> type;

    private final String idAttribute;

    private final Map<String, T> records = new LinkedHashMap<String, T>();

    public ListDataSet(Class<T> type, String idAttribute) {
        this.type = type;
        this.idAttribute = idAttribute;
    }

    public Class<T> getType() {
        return type;
    }

    public String getIdAttribute() {
        return idAttribute;
    }

    public Query<T> query() {
        return new InMemoryQuery<T>() {

            @Override
            protected List<T> rows() {
                return new ArrayList<T>(records.values());
            }
        };
    }

    public T get(String id) {
        return records.get(id);
    }

    public T insert(T bean) {
        records.put(bean.getAttributeAsString(idAttribute), bean);
        return bean;
    }

    public T update(T bean) {
        return insert(bean);
    }

    public void delete(String id) {
        records.remove(id);
    }

    public void clear() {
        records.clear();
    }

    public int size() {
        return records.size();
    }
}
