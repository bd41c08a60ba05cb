/*
 * Stand-in for the framework's filter set of a grid response.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.FilterSet;

public class FilterSetList<T> extends FilterSet<T> {

    public FilterSetList(ConditionOperator operator) {
        super(operator);
    }
}
