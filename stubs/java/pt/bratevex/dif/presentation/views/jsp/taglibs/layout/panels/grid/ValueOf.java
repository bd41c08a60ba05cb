/*
 * Stand-in for the framework's calculated field that repeats another attribute of the record.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.IBeanAttributes;

public class ValueOf extends AbstractCalcField {

    private final String attribute;

    public ValueOf(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String getOrderByField() {
        return attribute;
    }

    @Override
    public String getValue(Object record, String calcFieldID) {
        return ((IBeanAttributes) record).getAttributeAsString(attribute);
    }
}
