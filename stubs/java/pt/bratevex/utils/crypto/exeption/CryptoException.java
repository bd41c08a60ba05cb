/*
 * Stand-in for the utilities library's cipher error of the same name.
 */
package pt.bratevex.utils.crypto.exeption;

public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
