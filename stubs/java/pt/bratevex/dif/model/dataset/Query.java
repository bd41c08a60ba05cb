/*
 * Stand-in for the framework's query: what the callers ask for (filters, filter sets, joins by
 * attribute path, fields, group functions, sorts, paging). Each data set runs it its own way.
 */
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.model.AttributePath;

public abstract class Query<T> {

    protected final List<Filter> filters = new ArrayList<Filter>();

    protected final List<FilterSet<T>> filterSets = new ArrayList<FilterSet<T>>();

    protected final Map<String, JoinType> joins = new LinkedHashMap<String, JoinType>();

    protected final List<String> fields = new ArrayList<String>();

    protected final Map<String, GroupFunction> groupFunctions = new LinkedHashMap<String, GroupFunction>();

    protected final List<String> groupBy = new ArrayList<String>();

    protected final List<Sort> sorts = new ArrayList<Sort>();

    protected boolean distinct = false;

    protected Integer offset;

    protected Integer limit;

    public Query<T> addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public FilterSet<T> filterSet(ConditionOperator operator) {
        FilterSet<T> filterSet = new FilterSet<T>(operator);
        return addFilterSet(filterSet);
    }

    public <S extends FilterSet<T>> S addFilterSet(S filterSet) {
        filterSets.add(filterSet);
        return filterSet;
    }

    public Query<T> equals(String attribute, String value) {
        return addFilter(new Filter(attribute, FilterType.EQUALS, value));
    }

    public Query<T> in(String attribute, String commaSeparatedValues) {
        return addFilter(new Filter(attribute, FilterType.IN, commaSeparatedValues));
    }

    public Query<T> isNull(String attribute) {
        return addFilter(new Filter(attribute, FilterType.IS_NULL));
    }

    public Query<T> isNotNull(String attribute) {
        return addFilter(new Filter(attribute, FilterType.IS_NOT_NULL));
    }

    public Query<T> addJoin(String path, JoinType joinType) {
        joins.put(path, joinType);
        return this;
    }

    public Query<T> addJoin(AttributePath path, JoinType joinType) {
        return addJoin(path.path(), joinType);
    }

    public Query<T> addField(String attribute) {
        if (!fields.contains(attribute)) {
            fields.add(attribute);
        }
        return this;
    }

    public Query<T> addFields(AttributePath path, Enum<?>[] attributes) {
        for (Enum<?> attribute : attributes) {
            addField(path.attribute(attribute.name()));
        }
        return this;
    }

    public Query<T> addGroupFunction(GroupFunction function, String attribute) {
        groupFunctions.put(attribute, function);
        return this;
    }

    public Query<T> groupBy(String... attributes) {
        groupBy.addAll(Arrays.asList(attributes));
        return this;
    }

    public Query<T> sortBy(String attribute) {
        return sortBy(attribute, SortMode.ASCENDING);
    }

    public Query<T> sortBy(String attribute, SortMode mode) {
        return addSort(new Sort(mode, attribute));
    }

    public Query<T> addSort(Sort sort) {
        sorts.add(sort);
        return this;
    }

    public Query<T> setDistinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public Query<T> page(Integer offset, Integer limit) {
        this.offset = offset;
        this.limit = limit;
        return this;
    }

    public abstract List<T> asList() throws DataSetException;

    public abstract long count() throws DataSetException;

    /** The first record, or null when there is none. */
    public T singleValue() throws DataSetException {
        Integer previousLimit = limit;
        if (groupFunctions.isEmpty()) {
            limit = 1;
        }
        try {
            List<T> list = asList();
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = previousLimit;
        }
    }

    public void processList(AbstractBasicListProcessor<T> processor) throws DataSetException {
        for (T bean : asList()) {
            processor.processBean(bean);
        }
    }
}
