/*
 * Stand-in for the framework's base of a workflow: profile registration and the default
 * (pass-through) customisations.
 */
package pt.bratevex.dif.workflow;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.definitions.ITreeItemDefinition;
import pt.bratevex.dif.workflow.definition.AbstractProfileDefinition;
import pt.bratevex.dif.workflow.definition.ActionListItemDefinition;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowFormToRender;
import pt.bratevex.dif.workflow.definition.WorkflowStageFormDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractWorkflow implements IWorkflow {

    /** Adds a profile, an instance of the given class, to the definition. */
    protected ProfileDefinition addUserProfile(Class<? extends AbstractProfileDefinition> profileClass,
            WorkflowDefinition workflow) throws DataSetException, WorkflowException {
        try {
            ProfileDefinition profile = new ProfileDefinition(profileClass.newInstance());
            workflow.addProfile(profile);
            return profile;
        } catch (ReflectiveOperationException e) {
            throw new WorkflowException("Cannot create the profile " + profileClass.getName(), e);
        }
    }

    public ITreeItemDefinition customizeStageDirectoryItem(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, ITreeItemDefinition item) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException {
        return item;
    }

    public WorkflowFormToRender customizeWorkflowFormToRender(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, WorkflowFormToRender form) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException {
        return form;
    }

    /** By default a form is in the directory only in its own state (or always when it has none). */
    public boolean alwaysAllowFormInDirectory(WorkflowAPIInstance workflowAPIInstance,
            WorkflowStageFormDefinition stageForm) throws DataSetException, WorkflowException {
        return false;
    }

    public CaseInsensitiveHashMap<Object> parseParametersForActionExecution(WorkflowAPIInstance workflowAPIInstance,
            StateActionDefinition stateAction, ActionListItemDefinition actionItem,
            CaseInsensitiveHashMap<Object> parameters) {
        return parameters;
    }
}
