/*
 * Stand-in for the user preferences error of the same name.
 */
package pt.bratevex.alratro.users.preferences;

public class NetpaUserPreferencesException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetpaUserPreferencesException(String message) {
        super(message);
    }

    public NetpaUserPreferencesException(String message, Throwable cause) {
        super(message, cause);
    }
}
