/*
 * Stand-in for the rules engine's missing context error of the same name.
 */
package pt.bratevex.dif.rules.exceptions;

public class MissingContextException extends Exception {

    private static final long serialVersionUID = 1L;
}
