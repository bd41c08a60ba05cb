/*
 * Stand-in for the framework's sort of a data set query: an attribute path and its direction.
 */
package pt.bratevex.dif.model.dataset;

public class Sort {

    private final SortMode mode;

    private final String attribute;

    public Sort(SortMode mode, String attribute) {
        this.mode = mode;
        this.attribute = attribute;
    }

    public SortMode getMode() {
        return mode;
    }

    public String getAttribute() {
        return attribute;
    }
}
