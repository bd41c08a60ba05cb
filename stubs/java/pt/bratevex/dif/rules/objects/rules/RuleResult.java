/*
 * Stand-in for the rules engine's rule result: whether the rule succeeded, its result and, on
 * failure, the exception that stopped it.
 */
package pt.bratevex.dif.rules.objects.rules;

public class RuleResult<T> {

    private final boolean success;

    private final T result;

    private final Exception exception;

    public RuleResult(boolean success, T result) {
        this(success, result, null);
    }

    public RuleResult(boolean success, T result, Exception exception) {
        this.success = success;
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
