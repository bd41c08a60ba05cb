/*
 * Stand-in for the data model's school period column: the description (TBPERIODOS.DS_PERIODO)
 * of the period whose code the record holds at the given attribute path, else the code.
 */
package pt.bratevex.alratro.entities.model;

import pt.bratevex.alratro.model.data.cse.TablePeriodos;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;

public class PeriodoLectivoCalcField extends AbstractCalcField {

    private final String attributePath;

    public PeriodoLectivoCalcField(String attributePath) {
        this.attributePath = attributePath;
    }

    @Override
    public String getOrderByField() {
        return attributePath;
    }

    @Override
    public String getValue(Object record, String calcFieldID) {
        String codePeriodo = ((IBeanAttributes) record).getAttributeAsString(attributePath);
        if (codePeriodo == null) {
            return null;
        }
        try {
            TablePeriodos periodo = new HibernateDataSet<TablePeriodos>(TablePeriodos.class).get(codePeriodo);
            return periodo == null || periodo.getDescPeriodo() == null ? codePeriodo : periodo.getDescPeriodo();
        } catch (DataSetException e) {
            throw new IllegalStateException(e);
        }
    }
}
