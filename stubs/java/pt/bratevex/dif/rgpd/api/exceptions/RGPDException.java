/*
 * Stand-in for the framework's consent (RGPD) error of the same name.
 */
package pt.bratevex.dif.rgpd.api.exceptions;

public class RGPDException extends Exception {

    private static final long serialVersionUID = 1L;
}
