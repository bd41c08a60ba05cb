/*
 * Host stand-in: one request line, parsed: the stage, the handler, the parameters (names in
 * lower case), the REST action and its JSON body.
 *   STAGE[:HANDLER] [name=value | name="value with spaces"]... [GET|POST|PUT|DELETE [JSON body]]
 */
package pt.bratevex.dif.host;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;

public class HostRequest implements IDIFRequest {

    private final String stage;

    private final String handler;

    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

    private RESTAction restAction;

    private String requestBody;

    private final IDIFSession session;

    public HostRequest(String line, IDIFSession session) {
        this.session = session;
        String rest = line.trim();
        int space = rest.indexOf(' ');
        String target = space < 0 ? rest : rest.substring(0, space);
        rest = space < 0 ? "" : rest.substring(space + 1).trim();
        int colon = target.indexOf(':');
        stage = colon < 0 ? target : target.substring(0, colon);
        handler = colon < 0 ? null : target.substring(colon + 1);
        while (!rest.isEmpty()) {
            int end = rest.indexOf(' ');
            String word = end < 0 ? rest : rest.substring(0, end);
            try {
                RESTAction action = RESTAction.valueOf(word);
                restAction = action;
                requestBody = end < 0 ? null : rest.substring(end + 1).trim();
                break;
            } catch (IllegalArgumentException notAnAction) {
                // a parameter
            }
            int equals = rest.indexOf('=');
            if (equals < 0 || (end >= 0 && equals > end)) {
                throw new IllegalArgumentException("Expected name=value at: " + rest);
            }
            String name = rest.substring(0, equals).toLowerCase();
            rest = rest.substring(equals + 1);
            String value;
            if (rest.startsWith("\"")) {
                int close = rest.indexOf('"', 1);
                if (close < 0) {
                    throw new IllegalArgumentException("Unclosed quote at: " + rest);
                }
                value = rest.substring(1, close);
                rest = rest.substring(close + 1).trim();
            } else {
                end = rest.indexOf(' ');
                value = end < 0 ? rest : rest.substring(0, end);
                rest = end < 0 ? "" : rest.substring(end + 1).trim();
            }
            parameters.put(name, value);
        }
        if (handler != null && restAction == null) {
            restAction = RESTAction.GET;
        }
    }

    public String getStage() {
        return stage;
    }

    public String getHandler() {
        return handler;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public RESTAction getRestAction() {
        return restAction;
    }

    public void setRestAction(RESTAction restAction) {
        this.restAction = restAction;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public IDIFSession getSession() {
        return session;
    }
}
