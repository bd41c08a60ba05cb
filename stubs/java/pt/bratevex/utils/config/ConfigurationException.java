/*
 * Stand-in for the utilities library's configuration error of the same name.
 */
package pt.bratevex.utils.config;

public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
