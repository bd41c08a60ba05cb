/*
 * Produces the grid's start date cell as an HTML link. The link shows the date and a localized
 * weekday, and clicking it selects that date in the client-side calendar.
 */
package pt.bratevex.alratro.entities.cshnet.horarios.alunos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.DateUtils;

public class DataInicioCalc extends AbstractCalcField {

    private String language;

    public DataInicioCalc(String language) {

        this.language = language;
    }

    @Override
    public String getOrderByField() {

        // Sorting this computed column falls back to the underlying start date column.
        return "\"startDt\"";
    }

    @Override
    public String getValue(Object record, String calcFieldID) {

        GenericBeanAttributes bean = (GenericBeanAttributes) record;
        // The record must carry a java.util.Date under "startDt"; in the exam query the WHERE
        // clause ensures every row has one.
        Date startDate = (Date) bean.getAttribute("startDt");
        // Ext.Date.parse reads the text with 'd/m/Y', so the link expects simpleDateToString to
        // give day/month/year. The "EE d" pattern renders an abbreviated weekday and day of month
        // in the stored language, for example "Mon 7" in English.
        return "<a href=\"javascript:selectDateInCalendar(Ext.Date.parse('"
                + DateUtils.simpleDateToString(startDate)
                + "', 'd/m/Y'))\"><span class='displayblock paddingtopbottom5'>"
                + DateUtils.simpleDateToString(startDate)
                + "</span><span class='font150 bold'>"
                + new SimpleDateFormat("EE d", new Locale(language)).format(startDate) + "</span></a>";

    }
}
