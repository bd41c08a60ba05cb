/*
 * Stand-in for the framework's request context handed to the stages: language, session,
 * request, stage results, result messages and redirects.
 */
package pt.bratevex.dif.controller.interfaces;

public interface IDIFContext {

    String getLanguage();

    IDIFSession getSession();

    IDIFRequest getRequest();

    /** The request that started the stage, when the current one is an inner (AJAX) request. */
    IDIFRequest getMainRequest();

    void addStageResult(String name, Object value);

    void addResultMessage(String type, String title, String message, boolean popup, boolean modal);

    void redirectTo(String stageId);

    /** Redirects with parameters given as name, value pairs. */
    void redirectTo(String stageId, String[] parameters);
}
