/*
 * Stand-in for the framework's executor of a grid's REST actions: the grid's query, and one
 * record read back through it.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;

public class DataSetRESTfulExecutor<T> {

    private final JSONResponseDataSetGrid<T> grid;

    DataSetRESTfulExecutor(JSONResponseDataSetGrid<T> grid) {
        this.grid = grid;
    }

    /** A new query with the grid's joins, filters and fields. */
    public Query<T> getQuery() {
        return grid.buildQuery();
    }

    /** The record of that id as the grid's query finds it, or null. */
    public T getRecordFromQuery(String id) throws DataSetException {
        return getQuery().equals(grid.getDataSet().getIdAttribute(), id).singleValue();
    }
}
