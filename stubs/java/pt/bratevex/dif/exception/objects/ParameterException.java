/*
 * Stand-in for the framework's parameter error of the same name.
 */
package pt.bratevex.dif.exception.objects;

public class ParameterException extends Exception {

    private static final long serialVersionUID = 1L;
}
