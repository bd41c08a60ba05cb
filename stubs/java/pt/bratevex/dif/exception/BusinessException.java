/*
 * Stand-in for the framework's business error: a message shown to the user, which can also be
 * logged.
 */
package pt.bratevex.dif.exception;

import pt.bratevex.log.LogLevel;

public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Writes the message and its cause to the standard error, at the given level. */
    public void log(LogLevel level) {
        System.err.println(level + ": " + getMessage() + (getCause() == null ? "" : " (" + getCause() + ")"));
    }
}
