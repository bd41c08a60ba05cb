/*
 * Stand-in for the framework's SQL filter whose {tokens} stand for the columns of attributes:
 * the array holds pairs token, attribute.
 */
package pt.bratevex.dif.model.dataset;

import java.util.LinkedHashMap;
import java.util.Map;

public class FilterExtendedSQL extends Filter {

    private final Map<String, String> attributesByToken = new LinkedHashMap<String, String>();

    public FilterExtendedSQL(String sql, String[] tokensAndAttributes) {
        super(FilterType.SQL, sql);
        for (int i = 0; i + 1 < tokensAndAttributes.length; i += 2) {
            attributesByToken.put(tokensAndAttributes[i], tokensAndAttributes[i + 1]);
        }
    }

    public Map<String, String> getAttributesByToken() {
        return attributesByToken;
    }
}
