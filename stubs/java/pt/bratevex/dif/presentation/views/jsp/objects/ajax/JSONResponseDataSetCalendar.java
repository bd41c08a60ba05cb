/*
 * Stand-in for the framework's calendar answer over a data set: the records whose start and end
 * attributes meet the requested date range (request parameters startDate, endDate), each as an
 * event through the column mappings (a mapping names an attribute or a calculated field).
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.IBeanAttributes;

public class JSONResponseDataSetCalendar<T> extends JSONResponseDataSetGrid<T> {

    private final String startAttribute;

    private final String endAttribute;

    private final Map<String, String> mappings = new LinkedHashMap<String, String>();

    public JSONResponseDataSetCalendar(IDataSet<T> dataSet) {
        this(dataSet, null, null, false);
    }

    /** The flag marks a calendar whose events the user may drag; it does not change the answer. */
    public JSONResponseDataSetCalendar(IDataSet<T> dataSet, String startAttribute, String endAttribute, boolean editable) {
        super(dataSet);
        this.startAttribute = startAttribute;
        this.endAttribute = endAttribute;
        mappings.put("EventId", "id");
        mappings.put("Title", "title");
        mappings.put("StartDate", startAttribute);
        mappings.put("EndDate", endAttribute);
        setHandleRESTActions(true, false, false, false);
    }

    public void setColumnMappingForEventId(String name) {
        mappings.put("EventId", name);
    }

    public void setColumnMappingForTitle(String name) {
        mappings.put("Title", name);
    }

    public void setColumnMappingForStartDate(String name) {
        mappings.put("StartDate", name);
    }

    public void setColumnMappingForEndDate(String name) {
        mappings.put("EndDate", name);
    }

    public void setColumnMappingForNotes(String name) {
        mappings.put("Notes", name);
    }

    public void setColumnMappingForIsAllDay(String name) {
        mappings.put("IsAllDay", name);
    }

    public void setColumnMappingForLocation(String name) {
        mappings.put("Location", name);
    }

    @Override
    protected void addRequestFilters(Query<T> query, IDIFContext context) {
        Object rangeStart = context.getRequest().getParameters().get("startdate");
        Object rangeEnd = context.getRequest().getParameters().get("enddate");
        String start = rangeAttribute("StartDate", startAttribute);
        String end = rangeAttribute("EndDate", endAttribute);
        if (rangeEnd != null && start != null) {
            query.addFilter(new Filter(start, FilterType.LESSER_OR_EQUALS_THAN, rangeEnd.toString()));
        }
        if (rangeStart != null && end != null) {
            query.addFilter(new Filter(end, FilterType.GRATER_OR_EQUALS_THAN, rangeStart.toString()));
        }
    }

    /** The column a date mapping reads, unless it is a calculated field: then the data set's. */
    private String rangeAttribute(String mapping, String dataSetAttribute) {
        String name = mappings.get(mapping);
        return name == null || calculatedFields.containsKey(name) ? dataSetAttribute : name;
    }

    @Override
    protected String getRowsName() {
        return "events";
    }

    @Override
    protected Map<String, Object> renderRecord(T record) throws Exception {
        Map<String, Object> row = super.renderRecord(record);
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> mapping : mappings.entrySet()) {
            String name = mapping.getValue();
            if (name == null) {
                continue;
            }
            Object value = calculatedFields.containsKey(name) ? row.get(name)
                    : toJSONValue(((IBeanAttributes) record).getAttribute(name));
            event.put(mapping.getKey(), value);
        }
        for (String calcField : calculatedFields.keySet()) {
            event.put(calcField, row.get(calcField));
        }
        return event;
    }
}
