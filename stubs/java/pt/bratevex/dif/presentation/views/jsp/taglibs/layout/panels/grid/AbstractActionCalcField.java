/*
 * Stand-in for the framework's actions column: the record's action links, the first
 * totalVisibleActions shown inline and the rest in a collapsed list.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;

import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractActionCalcField extends AbstractCalcField {

    protected int totalVisibleActions = 1;

    protected abstract List<String> getActions(Object record);

    @Override
    public String getOrderByField() {
        return null;
    }

    @Override
    public String getValue(Object record, String calcFieldID) throws ConfigurationException {
        List<String> actions = getActions(record);
        StringBuilder visible = new StringBuilder();
        StringBuilder hidden = new StringBuilder();
        for (int i = 0; i < actions.size(); i++) {
            StringBuilder target = i < totalVisibleActions ? visible : hidden;
            target.append(target.length() == 0 ? "" : " | ").append(actions.get(i));
        }
        return hidden.length() == 0 ? visible.toString()
                : visible + "<span class=\"moreActions\">" + hidden + "</span>";
    }
}
