/*
 * Builds the HTML notes shown for each exam. Each entry is a list with the discipline code, name
 * and turma, the assessment season, and the room, each after a label taken from the injected
 * messages map.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import java.util.Map;

import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.StringUtils;

public class ExameDesc extends AbstractCalcField {

    private Map<String, String> messages;

    public ExameDesc(Map<String, String> messages) {

        this.messages = messages;
    }

    @Override
    public String getOrderByField() {

        // Sorting by the notes column orders by discipline code, which is the first value in each
        // entry.
        return "cd_discip";
    }

    @Override
    public String getValue(Object record, String calcFieldID) {

        // Attributes are read by lowercase name, while the SQL gives the columns uppercase
        // aliases.
        GenericBeanAttributes bean = (GenericBeanAttributes) record;
        StringBuffer buf = new StringBuffer();

        buf.append("<div class='paddingtopbottom5'><ul>");
        // A key missing from messages is concatenated as the text "null".
        buf.append("<li><b>" + messages.get("disciplina") + ":</b> ");
        buf.append("[" + bean.getAttributeAsString("cd_discip") + "] "
                + bean.getAttributeAsString("ds_discip"));
        buf.append(" (" + bean.getAttributeAsString("cd_turma") + ")</li>");
        buf.append("<li><b>" + messages.get("epocaAvaliacao") + ":</b> ");
        buf.append(bean.getAttributeAsString("ds_avalia") + "</li>");
        buf.append("<li><b>" + messages.get("sala") + ":</b> ");
        // A blank or missing room is shown as "-" so that the list item is never empty.
        buf.append((StringUtils.isBlank(bean.getAttributeAsString("sala")) ? "-" : bean
                .getAttributeAsString("sala"))
                + "</li>");
        buf.append("</ul></div> ");

        return buf.toString();
    }
}
