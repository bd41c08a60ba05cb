/*
 * Host stand-in: the context of one request: language, session, request, and what the stage
 * leaves for its view (stage results, result messages, redirect).
 */
package pt.bratevex.dif.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class HostContext implements IDIFContext {

    private final HostSession session;

    private final HostRequest request;

    private final Map<String, Object> stageResults = new LinkedHashMap<String, Object>();

    private final List<Map<String, Object>> resultMessages = new ArrayList<Map<String, Object>>();

    private String redirect;

    public HostContext(HostSession session, HostRequest request) {
        this.session = session;
        this.request = request;
    }

    public String getLanguage() {
        return session.getLanguage();
    }

    public IDIFSession getSession() {
        return session;
    }

    public IDIFRequest getRequest() {
        return request;
    }

    public IDIFRequest getMainRequest() {
        return null;
    }

    public void addStageResult(String name, Object value) {
        stageResults.put(name, value);
    }

    public void addResultMessage(String type, String title, String message, boolean popup, boolean modal) {
        Map<String, Object> resultMessage = new LinkedHashMap<String, Object>();
        resultMessage.put("type", type);
        resultMessage.put("title", title);
        resultMessage.put("message", message);
        resultMessages.add(resultMessage);
    }

    public void redirectTo(String stageId) {
        redirect = stageId;
    }

    public void redirectTo(String stageId, String[] parameters) {
        StringBuilder target = new StringBuilder(stageId);
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            target.append(i == 0 ? "?" : "&").append(parameters[i]).append('=').append(parameters[i + 1]);
        }
        redirect = target.toString();
    }

    public Map<String, Object> getStageResults() {
        return stageResults;
    }

    public List<Map<String, Object>> getResultMessages() {
        return resultMessages;
    }

    public String getRedirect() {
        return redirect;
    }
}
