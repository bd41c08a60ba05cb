/*
 * Stand-in for the framework's calculated field of a grid or calendar: a column computed for
 * each record, after prepareData has seen the page's records.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractCalcField {

    /** The attribute (or SQL column) to sort by when the column is sorted; null or "" for none. */
    public abstract String getOrderByField();

    public abstract String getValue(Object record, String calcFieldID) throws ConfigurationException;

    /** Called once with the page's records before any getValue. */
    public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {
        prepareDataObject(results);
    }

    public void prepareDataObject(List<?> results) throws ConfigurationException {
        // nothing to prepare by default
    }
}
