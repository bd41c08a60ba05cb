/*
 * Stand-in for the rules engine's context parameters error of the same name.
 */
package pt.bratevex.dif.rules.exceptions;

public class TooManyContextParamsException extends Exception {

    private static final long serialVersionUID = 1L;
}
