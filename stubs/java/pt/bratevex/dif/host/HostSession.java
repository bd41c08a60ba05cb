/*
 * Host stand-in: the one user session of a host run (attributes, language, the user).
 */
package pt.bratevex.dif.host;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class HostSession implements IDIFSession {

    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private final String language;

    public HostSession(String language) {
        this.language = language;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void addAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String getLanguage() {
        return language;
    }
}
