/*
 * Stand-in for the framework's data set: the source of a type's records, read by id or by query,
 * and written by the grids' REST actions.
 */
package pt.bratevex.dif.model.dataset;

public interface IDataSet<T> {

    Query<T> query();

    T get(String id) throws DataSetException;

    T insert(T bean) throws DataSetException;

    T update(T bean) throws DataSetException;

    void delete(String id) throws DataSetException;

    /** The attribute that identifies a record. */
    String getIdAttribute();
}
