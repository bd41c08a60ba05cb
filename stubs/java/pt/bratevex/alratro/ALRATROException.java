/*
 * Stand-in for the data model's error of the same name.
 */
package pt.bratevex.alratro;

public class ALRATROException extends Exception {

    private static final long serialVersionUID = 1L;
}
