/*
 * Stand-in for the data model's school year column: the description of the year whose code the
 * record holds at the given attribute path.
 */
package pt.bratevex.alratro.entities.model;

import pt.bratevex.alratro.model.storedprocs.ALRATROStoredProcedures;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;

public class AnoLectivoCalcField extends AbstractCalcField {

    private final String attributePath;

    public AnoLectivoCalcField(String attributePath) {
        this.attributePath = attributePath;
    }

    @Override
    public String getOrderByField() {
        return attributePath;
    }

    @Override
    public String getValue(Object record, String calcFieldID) {
        return ALRATROStoredProcedures.getAnoLectivoDescription(((IBeanAttributes) record).getAttributeAsString(attributePath));
    }
}
