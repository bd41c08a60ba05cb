/*
 * Stand-in for the framework's answer to a REST action of a grid or calendar: success, a
 * message and the record concerned.
 */
package pt.bratevex.dif.presentation.restfull;

public class RESTfullResponse {

    private final String message;

    private final boolean success;

    private final Object record;

    public RESTfullResponse(String message, boolean success, Object record) {
        this.message = message;
        this.success = success;
        this.record = record;
    }

    public RESTfullResponse(boolean success, Object record) {
        this(null, success, record);
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getRecord() {
        return record;
    }
}
