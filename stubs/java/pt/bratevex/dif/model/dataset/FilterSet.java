/*
 * Stand-in for the framework's group of filters joined by one condition operator (AND / OR).
 */
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.List;

public class FilterSet<T> {

    private final ConditionOperator operator;

    private final List<Filter> filters = new ArrayList<Filter>();

    public FilterSet(ConditionOperator operator) {
        this.operator = operator;
    }

    public FilterSet<T> addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public FilterSet<T> equals(String attribute, String value) {
        return addFilter(new Filter(attribute, FilterType.EQUALS, value));
    }

    public FilterSet<T> like(String attribute, String value) {
        return addFilter(new Filter(attribute, FilterType.LIKE, value));
    }

    public FilterSet<T> graterOrEqualsThan(String attribute, String value) {
        return addFilter(new Filter(attribute, FilterType.GRATER_OR_EQUALS_THAN, value));
    }

    public ConditionOperator getOperator() {
        return operator;
    }

    public List<Filter> getFilters() {
        return filters;
    }
}
