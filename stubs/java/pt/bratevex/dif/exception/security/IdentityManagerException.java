/*
 * Stand-in for the framework's identity manager error of the same name.
 */
package pt.bratevex.dif.exception.security;

public class IdentityManagerException extends Exception {

    private static final long serialVersionUID = 1L;
}
