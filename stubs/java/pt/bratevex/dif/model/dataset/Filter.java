/*
 * Stand-in for the framework's query filter: an attribute path, a comparison and its values as
 * text, or (type SQL) a raw SQL condition.
 */
package pt.bratevex.dif.model.dataset;

public class Filter {

    private String attributeName;

    private final FilterType type;

    private String value;

    private String value2;

    public Filter(FilterType type, String sql) {
        this.type = type;
        this.value = sql;
    }

    public Filter(String attributeName, FilterType type) {
        this.attributeName = attributeName;
        this.type = type;
    }

    public Filter(String attributeName, FilterType type, String value) {
        this(attributeName, type);
        this.value = value;
    }

    public Filter(String attributeName, FilterType type, String value, String value2) {
        this(attributeName, type, value);
        this.value2 = value2;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public FilterType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getValue2() {
        return value2;
    }
}
