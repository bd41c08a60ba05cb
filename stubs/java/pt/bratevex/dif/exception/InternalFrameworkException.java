/*
 * Stand-in for the framework's internal error of the same name.
 */
package pt.bratevex.dif.exception;

public class InternalFrameworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public InternalFrameworkException(String message) {
        super(message);
    }

    public InternalFrameworkException(Throwable cause) {
        super(cause);
    }
}
