/*
 * Stand-in for the rules engine's rule group error of the same name.
 */
package pt.bratevex.dif.rules.exceptions.rules;

public class RuleGroupException extends Exception {

    private static final long serialVersionUID = 1L;

    public RuleGroupException(String message) {
        super(message);
    }

    public RuleGroupException(String message, Throwable cause) {
        super(message, cause);
    }
}
