/*
 * Stand-in for the framework's error that the client shows in a message box with an icon and
 * actions (name and JavaScript).
 */
package pt.bratevex.dif.exception;

import java.util.LinkedHashMap;
import java.util.Map;

public class DIFExceptionWithClientHandlerInfo extends Exception {

    private static final long serialVersionUID = 1L;

    private String icon;

    private final Map<String, String> actions = new LinkedHashMap<String, String>();

    public DIFExceptionWithClientHandlerInfo(String message) {
        super(message);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void addAction(String name, String javascript) {
        actions.put(name, javascript);
    }
}
