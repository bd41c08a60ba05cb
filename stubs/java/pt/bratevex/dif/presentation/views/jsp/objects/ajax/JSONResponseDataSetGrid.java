/*
 * Stand-in for the framework's grid answer over a data set: the query the stage describes
 * (joins, filters, filter sets, fields, sorts), a page of it as total + rows with the
 * calculated fields, or the answer to the REST action of the request.
 * Request parameters read: start, limit (paging), sort and dir (the client's sort).
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.BeanConverter;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;

public class JSONResponseDataSetGrid<T> implements IJSONResponse {

    private final IDataSet<T> dataSet;

    private Query<T> query;

    private final Map<String, JoinType> joins = new LinkedHashMap<String, JoinType>();

    private final List<Filter> filters = new ArrayList<Filter>();

    private final List<FilterSet<T>> filterSets = new ArrayList<FilterSet<T>>();

    protected final List<String> fields = new ArrayList<String>();

    protected final Map<String, AbstractCalcField> calculatedFields = new LinkedHashMap<String, AbstractCalcField>();

    private final List<Sort> defaultSorts = new ArrayList<Sort>();

    private final List<Sort> mandatorySorts = new ArrayList<Sort>();

    private boolean[] handledActions = {true, false, false, false};

    private String restFields;

    private RESTfullResponse actionResponse;

    public JSONResponseDataSetGrid(IDataSet<T> dataSet) {
        this.dataSet = dataSet;
    }

    public JSONResponseDataSetGrid(IDataSet<T> dataSet, String[] fields) {
        this(dataSet);
        for (String field : fields) {
            addField(field);
        }
    }

    public IDataSet<T> getDataSet() {
        return dataSet;
    }

    /** Replaces the data set's own query as the base of the grid's query. */
    public void setQuery(Query<T> query) {
        this.query = query;
    }

    public JSONResponseDataSetGrid<T> addJoin(String path, JoinType joinType) {
        joins.put(path, joinType);
        return this;
    }

    public JSONResponseDataSetGrid<T> addJoin(AttributePath path, JoinType joinType) {
        return addJoin(path.path(), joinType);
    }

    public JSONResponseDataSetGrid<T> addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public FilterSetList<T> addFilterSet(ConditionOperator operator) {
        FilterSetList<T> filterSet = new FilterSetList<T>(operator);
        filterSets.add(filterSet);
        return filterSet;
    }

    public void addField(String field) {
        if (!fields.contains(field)) {
            fields.add(field);
        }
    }

    /** Adds a field whose path needs that join of its parent. */
    public void addField(String field, JoinType joinType) {
        addField(field);
        int dot = field.lastIndexOf('.');
        if (dot > 0) {
            addJoin(field.substring(0, dot), joinType);
        }
    }

    public void addFields(Enum<?>[] fieldNames) {
        for (Enum<?> field : fieldNames) {
            addField(field.name());
        }
    }

    public void setFields(Enum<?>[] fieldNames) {
        fields.clear();
        addFields(fieldNames);
    }

    public void addCalculatedField(String name, AbstractCalcField calcField) {
        calculatedFields.put(name, calcField);
    }

    /** The flag marks a column whose text is HTML; it does not change the answer. */
    public void addCalculatedField(String name, AbstractCalcField calcField, boolean html) {
        addCalculatedField(name, calcField);
    }

    public void addDefaultSort(Sort sort) {
        defaultSorts.add(sort);
    }

    /** A sort applied first, whatever the client asks for. */
    public void addMandatorySort(Sort sort) {
        mandatorySorts.add(sort);
    }

    /** Which REST actions the grid answers by itself: list (GET), insert, update, delete. */
    public void setHandleRESTActions(boolean get, boolean insert, boolean update, boolean delete) {
        handledActions = new boolean[] {get, insert, update, delete};
    }

    /** Same, with the comma-separated attributes an update may change. */
    public void setHandleRESTActions(boolean get, boolean insert, boolean update, boolean delete, String restFields) {
        setHandleRESTActions(get, insert, update, delete);
        this.restFields = restFields;
    }

    public void setActionResponse(RESTfullResponse actionResponse) {
        this.actionResponse = actionResponse;
    }

    public DataSetRESTfulExecutor<T> getRESTfulExecutor() {
        return new DataSetRESTfulExecutor<T>(this);
    }

    /** The JSON body of the request as attribute / text, with "_" read as "." in the names. */
    public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        String body = context.getRequest().getRequestBody();
        if (body != null && !body.trim().isEmpty()) {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                attributes.put(key.replace('_', '.'), json.isNull(key) ? null : json.get(key).toString());
            }
        }
        return attributes;
    }

    Query<T> buildQuery() {
        Query<T> result = query != null ? query : dataSet.query();
        for (Map.Entry<String, JoinType> join : joins.entrySet()) {
            result.addJoin(join.getKey(), join.getValue());
        }
        for (Filter filter : filters) {
            result.addFilter(filter);
        }
        for (FilterSet<T> filterSet : filterSets) {
            result.addFilterSet(filterSet);
        }
        for (String field : fields) {
            result.addField(field);
        }
        return result;
    }

    /** Adds what a list request asks besides the stage's query (the calendar's date range). */
    protected void addRequestFilters(Query<T> query, IDIFContext context) {
        // a grid has none
    }

    public Object getResponse(IDIFContext context) throws Exception {
        RESTAction action = context.getRequest().getRestAction();
        if (actionResponse == null && action != null && action != RESTAction.GET) {
            actionResponse = executeAction(action, context);
        }
        if (actionResponse != null) {
            Map<String, Object> response = new LinkedHashMap<String, Object>();
            response.put("success", actionResponse.isSuccess());
            response.put("message", actionResponse.getMessage());
            Object record = actionResponse.getRecord();
            if (record instanceof IBeanAttributes) {
                List<T> records = new ArrayList<T>();
                records.add(cast(record));
                prepareCalculatedFields(records);
                record = renderRecord(records.get(0));
            }
            response.put("record", record);
            return response;
        }
        Query<T> listQuery = buildQuery();
        addRequestFilters(listQuery, context);
        addSorts(listQuery, context);
        Map<String, Object> parameters = context.getRequest().getParameters();
        Integer start = toInteger(parameters.get("start"));
        Integer limit = toInteger(parameters.get("limit"));
        long total = listQuery.count();
        listQuery.page(start, limit);
        List<T> records = listQuery.asList();
        prepareCalculatedFields(records);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (T record : records) {
            rows.add(renderRecord(record));
        }
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("total", total);
        response.put(getRowsName(), rows);
        return response;
    }

    protected String getRowsName() {
        return "rows";
    }

    @SuppressWarnings("unchecked")
    private T cast(Object record) {
        return (T) record;
    }

    private static Integer toInteger(Object value) {
        return value == null || value.toString().isEmpty() ? null : Integer.valueOf(value.toString());
    }

    private void addSorts(Query<T> listQuery, IDIFContext context) {
        for (Sort sort : mandatorySorts) {
            listQuery.addSort(sort);
        }
        Object clientSort = context.getRequest().getParameters().get("sort");
        if (clientSort != null && !clientSort.toString().isEmpty()) {
            String attribute = clientSort.toString();
            AbstractCalcField calcField = calculatedFields.get(attribute);
            if (calcField != null) {
                attribute = calcField.getOrderByField();
            }
            if (attribute != null && !attribute.isEmpty()) {
                Object direction = context.getRequest().getParameters().get("dir");
                listQuery.addSort(new Sort("DESC".equalsIgnoreCase(String.valueOf(direction)) ? SortMode.DESCENDING
                        : SortMode.ASCENDING, attribute.replace("\"", "")));
            }
        } else {
            for (Sort sort : defaultSorts) {
                listQuery.addSort(sort);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void prepareCalculatedFields(List<T> records) throws Exception {
        List<AbstractCalcField> prepared = new ArrayList<AbstractCalcField>();
        for (AbstractCalcField calcField : calculatedFields.values()) {
            if (!prepared.contains(calcField)) {
                prepared.add(calcField);
                calcField.prepareData((List<IBeanAttributes>) records);
            }
        }
    }

    /** One record as the client gets it: id, fields (dots as "_") and calculated fields. */
    protected Map<String, Object> renderRecord(T record) throws Exception {
        IBeanAttributes bean = (IBeanAttributes) record;
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", bean.getAttributeAsString(dataSet.getIdAttribute()));
        if (fields.isEmpty() && bean instanceof GenericBeanAttributes) {
            for (Map.Entry<String, Object> attribute : ((GenericBeanAttributes) bean).getAttributes().entrySet()) {
                row.put(attribute.getKey(), toJSONValue(attribute.getValue()));
            }
        }
        for (String field : fields.isEmpty() ? entityFields(bean.getClass()) : fields) {
            row.put(field.replace('.', '_'), toJSONValue(bean.getAttribute(field)));
        }
        for (Map.Entry<String, AbstractCalcField> calcField : calculatedFields.entrySet()) {
            row.put(calcField.getKey(), calcField.getValue().getValue(record, calcField.getKey()));
        }
        return row;
    }

    /** The plain attributes an entity lists in its Fields enumeration. */
    private static List<String> entityFields(Class<?> type) {
        List<String> names = new ArrayList<String>();
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Class<?> inner : current.getDeclaredClasses()) {
                if (inner.isEnum() && "Fields".equals(inner.getSimpleName())) {
                    for (Object constant : inner.getEnumConstants()) {
                        names.add(((Enum<?>) constant).name());
                    }
                    return names;
                }
            }
        }
        return names;
    }

    protected static Object toJSONValue(Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return BeanConverter.toString(value);
    }

    /** The grid's own answer to a REST action that the stage left unanswered. */
    private RESTfullResponse executeAction(RESTAction action, IDIFContext context) throws DataSetException {
        int index = action.ordinal();
        if (!handledActions[index]) {
            return new RESTfullResponse("REST action " + action + " is not allowed here", false, null);
        }
        Map<String, String> body = getBeanAttributesFromJSONRequestBody(context);
        String id = body.get("id");
        if (action == RESTAction.DELETE) {
            dataSet.delete(id);
            return new RESTfullResponse(true, null);
        }
        T record = action == RESTAction.PUT ? dataSet.get(id) : newRecord();
        if (record == null) {
            return new RESTfullResponse("No record " + id, false, null);
        }
        for (Map.Entry<String, String> attribute : body.entrySet()) {
            boolean allowed = restFields == null || ("," + restFields + ",").contains("," + attribute.getKey() + ",");
            if (allowed && !"id".equals(attribute.getKey())) {
                ((IBeanAttributes) record).setAttributeFromString(attribute.getKey(), attribute.getValue());
            }
        }
        return new RESTfullResponse(true, action == RESTAction.PUT ? dataSet.update(record) : dataSet.insert(record));
    }

    @SuppressWarnings("unchecked")
    private T newRecord() throws DataSetException {
        try {
            Class<?> type = dataSet instanceof pt.bratevex.dif.model.dataset.ListDataSet
                    ? ((pt.bratevex.dif.model.dataset.ListDataSet<?>) dataSet).getType()
                    : ((pt.bratevex.dif.model.dataset.HibernateDataSet<?>) dataSet).getType();
            return (T) type.newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new DataSetException("Cannot create a record of this data set", e);
        }
    }
}
