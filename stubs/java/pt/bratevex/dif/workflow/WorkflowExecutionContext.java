/*
 * Stand-in for the framework's context of a workflow execution: the user's request context, or
 * none for the system (triggered actions), and its language.
 */
package pt.bratevex.dif.workflow;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;

public class WorkflowExecutionContext {

    private final IDIFContext context;

    public WorkflowExecutionContext(IDIFContext context) {
        this.context = context;
    }

    /** The system's context: no user, the default language. */
    public static WorkflowExecutionContext getSystemContext() {
        return new WorkflowExecutionContext(null);
    }

    public IDIFContext getContext() {
        return context;
    }

    public boolean isSystemContext() {
        return context == null;
    }

    public String getLanguage() {
        return context != null && context.getLanguage() != null ? context.getLanguage()
                : DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
    }

    /** The translated text in the translation language (when there is one), else the text. */
    public String translate(String text, String textTranslated) {
        return textTranslated != null
                && DIFGeneralConfigurationParameters.getInstance().getTranslationLanguage().equals(getLanguage())
                        ? textTranslated : text;
    }

    /** The parameters of the current request (names in lower case); empty for the system. */
    public Map<String, Object> getRequestParameters() {
        return context == null || context.getRequest() == null ? new HashMap<String, Object>()
                : context.getRequest().getParameters();
    }
}
