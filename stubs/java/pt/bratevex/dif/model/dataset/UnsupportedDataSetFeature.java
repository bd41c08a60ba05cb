/*
 * Stand-in for the framework's error for a data set feature that a data set does not offer.
 */
package pt.bratevex.dif.model.dataset;

public class UnsupportedDataSetFeature extends DataSetException {

    private static final long serialVersionUID = 1L;

    public UnsupportedDataSetFeature(String message) {
        super(message);
    }
}
