/*
 * Stand-in for the framework's workflow contract: the definition of its states and actions, its
 * business object, context and e-mail parameters, and the customisation of its instance screen.
 */
package pt.bratevex.dif.workflow;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.definitions.ITreeItemDefinition;
import pt.bratevex.dif.workflow.definition.ActionListItemDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowFormToRender;
import pt.bratevex.dif.workflow.definition.WorkflowStageFormDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

public interface IWorkflow {

    /** Fills the definition; called once, at the manager's start. */
    WorkflowDefinition defineWorkflow(WorkflowDefinition workflow) throws WorkflowException, DataSetException;

    String getName();

    String getNameTranslated();

    Long getCurrentBusinessVersion();

    /** The request parameter that carries the business id of an instance. */
    String getBusinessIDParam();

    IBeanAttributes getBusinessObject(String businessID) throws DataSetException;

    /** The instance's context variables (e.g. the dates triggered actions count from). */
    CaseInsensitiveHashMap<Object> getContextParameters(WorkflowAPIInstance instance,
            WorkflowExecutionContext workflowExecutionContext);

    /** The parameters of an action item (the ${...} values of its e-mails). */
    CaseInsensitiveHashMap<Object> parseParametersForActionExecution(WorkflowAPIInstance workflowAPIInstance,
            StateActionDefinition stateAction, ActionListItemDefinition actionItem,
            CaseInsensitiveHashMap<Object> parameters);

    /** A directory item of the instance screen; null hides it. */
    ITreeItemDefinition customizeStageDirectoryItem(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, ITreeItemDefinition item) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException;

    WorkflowFormToRender customizeWorkflowFormToRender(WorkflowAPIInstance workflowAPIInstance,
            WorkflowExecutionContext workflowContext, WorkflowFormToRender form) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException;

    /** Whether a stage form is in the directory whatever the instance's state. */
    boolean alwaysAllowFormInDirectory(WorkflowAPIInstance workflowAPIInstance,
            WorkflowStageFormDefinition stageForm) throws DataSetException, WorkflowException;
}
