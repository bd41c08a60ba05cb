/*
 * Stand-in for the framework's row-by-row processor of a query's results.
 */
package pt.bratevex.dif.model.dataset;

public abstract class AbstractBasicListProcessor<T> {

    public abstract void processBean(T bean);
}
