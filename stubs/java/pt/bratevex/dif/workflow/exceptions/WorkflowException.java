/*
 * Stand-in for the framework's workflow error of the same name.
 */
package pt.bratevex.dif.workflow.exceptions;

public class WorkflowException extends Exception {

    private static final long serialVersionUID = 1L;

    public WorkflowException(String message) {
        super(message);
    }

    public WorkflowException(String message, Throwable cause) {
        super(message, cause);
    }
}
