/*
 * Stand-in for the framework's request: its parameters (names in lower case), REST action and
 * JSON body, and the session it belongs to.
 */
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

import pt.bratevex.dif.controller.objects.RESTAction;

public interface IDIFRequest {

    Map<String, Object> getParameters();

    RESTAction getRestAction();

    void setRestAction(RESTAction restAction);

    /** The JSON body of a REST action, or null. */
    String getRequestBody();

    IDIFSession getSession();
}
