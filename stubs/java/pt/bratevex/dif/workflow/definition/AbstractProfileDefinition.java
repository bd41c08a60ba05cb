/*
 * Stand-in for the framework's base of a workflow profile class: names the profile and finds
 * its users (validateProfile) and the people it stands for in an instance (e-mail targets).
 */
package pt.bratevex.dif.workflow.definition;

import java.util.List;

import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.utils.common.IBeanAttributes;

public abstract class AbstractProfileDefinition {

    private final String name;

    private final String nameTranslated;

    private final String keyword;

    private final String description;

    public AbstractProfileDefinition(String name, String nameTranslated, String keyword, String description) {
        this.name = name;
        this.nameTranslated = nameTranslated;
        this.keyword = keyword;
        this.description = description;
    }

    /** The current user's id in this profile, or null when the user does not have it. */
    public abstract String getBusinessID(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, ProfileDefinition profile);

    public abstract WorkflowProfileInstanceInfo<? extends IBeanAttributes> getInstanceInfo(
            WorkflowAPIInstance workflowAPIInstance, WorkflowExecutionContext workflowContext,
            ProfileDefinition profile);

    public abstract List<WorkflowProfileInstanceInfo<?>> getInstancesInfo(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, ProfileDefinition profile);

    /** Whether the current user holds this profile in the instance. */
    public abstract boolean validateProfile(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowExecutionContext);

    public String getKeyword() {
        return keyword;
    }
}
