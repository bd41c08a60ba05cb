/*
 * Stand-in for the framework's AJAX response: what a handler answers, turned by the host into
 * JSON (maps, lists and plain values).
 */
package pt.bratevex.dif.presentation.ajax;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IJSONResponse {

    /** The answer to the request of this context, as maps, lists and plain values. */
    Object getResponse(IDIFContext context) throws Exception;
}
