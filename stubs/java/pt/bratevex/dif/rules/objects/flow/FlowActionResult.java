/*
 * Stand-in for the rules engine's result of a flow action: its outcome, the record it produced
 * and, on failure, the exception that stopped it.
 */
package pt.bratevex.dif.rules.objects.flow;

public class FlowActionResult<T> {

    private final FlowActionResults result;

    private final T value;

    private final Exception exception;

    public FlowActionResult(FlowActionResults result, T value, Exception exception) {
        this.result = result;
        this.value = value;
        this.exception = exception;
    }

    public static <T> FlowActionResult<T> success(T value) {
        return new FlowActionResult<T>(FlowActionResults.SUCCESS, value, null);
    }

    public static <T> FlowActionResult<T> failed(Exception exception) {
        return new FlowActionResult<T>(FlowActionResults.FAILED, null, exception);
    }

    public FlowActionResults getResult() {
        return result;
    }

    public T getValue() {
        return value;
    }

    public Exception getException() {
        return exception;
    }
}
