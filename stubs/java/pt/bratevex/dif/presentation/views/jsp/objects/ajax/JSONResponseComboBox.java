/*
 * Stand-in for the framework's combo box answer: key / value records, in order.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.utils.common.IBeanAttributes;

public class JSONResponseComboBox implements IJSONResponse {

    private String fieldName;

    private Map<String, String> records;

    public JSONResponseComboBox() {
    }

    /** A combo box that fills the form field of that name. */
    public JSONResponseComboBox(String fieldName, IDIFContext context) {
        this.fieldName = fieldName;
    }

    public void setRecords(Map<String, String> records) {
        this.records = records;
    }

    public void setRecords(List<? extends IBeanAttributes> beans, String keyAttribute, String descriptionAttribute) {
        records = new LinkedHashMap<String, String>();
        for (IBeanAttributes bean : beans) {
            records.put(bean.getAttributeAsString(keyAttribute), bean.getAttributeAsString(descriptionAttribute));
        }
    }

    public Object getResponse(IDIFContext context) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (records != null) {
            for (Map.Entry<String, String> record : records.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("key", record.getKey());
                item.put("value", record.getValue());
                list.add(item);
            }
        }
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        if (fieldName != null) {
            response.put("field", fieldName);
        }
        response.put("records", list);
        return response;
    }
}
