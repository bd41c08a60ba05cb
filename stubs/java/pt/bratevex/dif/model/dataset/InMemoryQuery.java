/*
 * Stand-in helper of the framework's data sets: runs a query over records held in memory
 * (a list data set, or the rows a SQL data set has read): filters, filter sets, sorts, paging.
 */
package pt.bratevex.dif.model.dataset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.utils.common.IBeanAttributes;

public abstract class InMemoryQuery<T> extends Query<T> {

    /** Every record of the data set, before filtering. */
    protected abstract List<T> rows() throws DataSetException;

    @Override
    public List<T> asList() throws DataSetException {
        List<T> result = new ArrayList<T>();
        for (T row : rows()) {
            if (matches((IBeanAttributes) row)) {
                result.add(row);
            }
        }
        if (!sorts.isEmpty()) {
            Collections.sort(result, new Comparator<T>() {

                public int compare(T first, T second) {
                    for (Sort sort : sorts) {
                        String attribute = sort.getAttribute().replace("\"", "");
                        int order = compareValues(((IBeanAttributes) first).getAttribute(attribute),
                                ((IBeanAttributes) second).getAttribute(attribute));
                        if (order != 0) {
                            return sort.getMode() == SortMode.DESCENDING ? -order : order;
                        }
                    }
                    return 0;
                }
            });
        }
        int from = offset == null ? 0 : Math.min(offset, result.size());
        int to = limit == null ? result.size() : Math.min(from + limit, result.size());
        return new ArrayList<T>(result.subList(from, to));
    }

    @Override
    public long count() throws DataSetException {
        Integer previousOffset = offset;
        Integer previousLimit = limit;
        offset = null;
        limit = null;
        try {
            return asList().size();
        } finally {
            offset = previousOffset;
            limit = previousLimit;
        }
    }

    private boolean matches(IBeanAttributes row) throws DataSetException {
        for (Filter filter : filters) {
            if (!matches(row, filter)) {
                return false;
            }
        }
        for (FilterSet<T> filterSet : filterSets) {
            if (filterSet.getFilters().isEmpty()) {
                continue;
            }
            boolean or = filterSet.getOperator() == ConditionOperator.OR;
            boolean result = !or;
            for (Filter filter : filterSet.getFilters()) {
                boolean match = matches(row, filter);
                result = or ? result || match : result && match;
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /** Whether a record passes one filter. */
    static boolean matches(IBeanAttributes row, Filter filter) throws DataSetException {
        if (filter.getType() == FilterType.SQL) {
            throw new UnsupportedDataSetFeature("SQL filters need a database data set: " + filter.getValue());
        }
        Object value = row.getAttribute(filter.getAttributeName());
        String text = BeanConverter.toString(value);
        switch (filter.getType()) {
        case IS_NULL:
            return value == null;
        case IS_NOT_NULL:
            return value != null;
        case LIKE:
            return text != null && filter.getValue() != null
                    && text.toLowerCase().contains(filter.getValue().toLowerCase());
        case IN:
        case NOT_IN:
            boolean found = false;
            for (String item : filter.getValue().split(",")) {
                found = found || (value != null && compareValues(value, item.trim()) == 0);
            }
            return filter.getType() == FilterType.IN ? found : !found;
        default:
            break;
        }
        if (value == null) {
            return false;
        }
        int order = compareValues(value, filter.getValue());
        switch (filter.getType()) {
        case EQUALS:
            return order == 0;
        case NOT_EQUALS:
            return order != 0;
        case GRATER_OR_EQUALS_THAN:
            return order >= 0;
        case LESSER_THAN:
            return order < 0;
        case LESSER_OR_EQUALS_THAN:
            return order <= 0;
        case BETWEEN:
            return order >= 0 && compareValues(value, filter.getValue2()) <= 0;
        default:
            throw new UnsupportedDataSetFeature("Filter " + filter.getType());
        }
    }

    /** Compares a value with another value or with its text: numbers, dates, then text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object value, Object other) {
        if (value == null || other == null) {
            return value == null ? (other == null ? 0 : -1) : 1;
        }
        try {
            if (value instanceof Number) {
                return new BigDecimal(value.toString()).compareTo(new BigDecimal(other.toString().trim()));
            }
            if (value instanceof Date || other instanceof Date) {
                return toDate(value).compareTo(toDate(other));
            }
            if (value instanceof String && other instanceof String) {
                return toDate(value).compareTo(toDate(other));
            }
        } catch (IllegalArgumentException e) {
            // not numbers or dates: compare as text
        }
        if (value instanceof Comparable && value.getClass().isInstance(other)) {
            return ((Comparable) value).compareTo(other);
        }
        return value.toString().compareTo(other.toString());
    }

    private static Date toDate(Object value) {
        return value instanceof Date ? (Date) value : BeanConverter.parseDate(value.toString());
    }
}
