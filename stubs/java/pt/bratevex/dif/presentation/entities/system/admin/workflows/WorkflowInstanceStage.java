/*
 * Stand-in for the framework's workflow instance screen (the stages redirect to it with
 * workflowInstanceID): the instance's state, the actions offered to the user, the workflow's
 * summary and directory, its history; the AJAX event "executeAction" runs an action.
 */
package pt.bratevex.dif.presentation.entities.system.admin.workflows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstanceHistory;
import pt.bratevex.dif.presentation.definitions.ITreeItemDefinition;
import pt.bratevex.dif.presentation.definitions.SummaryItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.workflow.IWorkflowPresentation;
import pt.bratevex.dif.workflow.WorkflowAPIInstance;
import pt.bratevex.dif.workflow.WorkflowExecutionContext;
import pt.bratevex.dif.workflow.WorkflowManager;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowFormToRender;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;

@StageDefinition(name = "Workflow instance", service = "WorkflowInstanceService")
public class WorkflowInstanceStage {

    @Context
    protected IDIFContext context;

    @Parameter
    protected Long workflowInstanceID;

    /** The action to run (executeAction); its comment, when it needs one, is the parameter "comment". */
    @Parameter
    protected String action;

    private WorkflowAPIInstance instance;

    private WorkflowExecutionContext workflowContext;

    private List<String> profiles;

    private List<Map<String, Object>> actions;

    private List<SummaryItemDefinition> summaryDetails;

    private List<ITreeItemDefinition> directoryItems;

    private String formToRender;

    private List<Map<String, Object>> history;

    /** The instance of the request, when the user holds a profile in it; else a message and null. */
    private WorkflowAPIInstance findInstance() throws Exception {
        workflowContext = new WorkflowExecutionContext(context);
        WorkflowAPIInstance result = WorkflowManager.getInstance().getWorkflowInstanceInContext(null, context);
        if (result == null) {
            context.addResultMessage("error", "Workflow", "There is no such workflow instance.", true, true);
        } else if (result.getUserProfiles(workflowContext).isEmpty()) {
            context.addResultMessage("error", "Workflow", "You have no profile in this workflow instance.", true, true);
            result = null;
        }
        return result;
    }

    @Execute
    public void execute() throws Exception {
        instance = findInstance();
        if (instance == null) {
            return;
        }
        profiles = new ArrayList<String>();
        for (ProfileDefinition profile : instance.getUserProfiles(workflowContext)) {
            profiles.add(profile.getKeyword());
        }
        actions = new ArrayList<Map<String, Object>>();
        for (StateActionDefinition offered : instance.getAvailableActions(workflowContext)) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", offered.getKeyword());
            item.put("name", workflowContext.translate(offered.getName(), offered.getNameTranslated()));
            item.put("commentRequired", offered.isCommentRequired());
            item.put("confirmationRequired", offered.isConfirmationRequired());
            actions.add(item);
        }
        if (instance.getWorkflow() instanceof IWorkflowPresentation) {
            summaryDetails = ((IWorkflowPresentation) instance.getWorkflow()).getInstanceSummaryDetails(instance,
                    new AbstractInnerDIFTag(workflowContext.getLanguage()) {});
        }
        directoryItems = instance.getDirectoryItems(workflowContext);
        WorkflowFormToRender form = instance.getFormToRender(workflowContext);
        formToRender = form == null ? null : form.getLink();
        history = new ArrayList<Map<String, Object>>();
        for (WorkflowInstanceHistory record : instance.getHistory()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("action", record.getActionKeyword());
            item.put("from", record.getStateFrom() == null ? null : record.getStateFrom().getKeyword());
            item.put("to", record.getStateTo() == null ? null : record.getStateTo().getKeyword());
            item.put("user", record.getUserID());
            item.put("date", record.getDateAction());
            item.put("notes", record.getNotes());
            history.add(item);
        }
    }

    /** Runs the action; answers success, the message of a refusal and the state reached. */
    @OnAJAX("executeAction")
    public Map<String, Object> executeAction() throws Exception {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        WorkflowAPIInstance target = findInstance();
        if (target == null) {
            result.put("success", false);
            return result;
        }
        try {
            target.executeAction(workflowContext, action);
            result.put("success", true);
        } catch (WorkflowException e) {
            result.put("success", false);
            result.put("message", e.getMessage());
        }
        StateDefinition state = target.getState();
        result.put("state", state.getKeyword());
        result.put("stateName", workflowContext.translate(state.getName(), state.getNameTranslated()));
        return result;
    }

    public Long getWorkflowInstanceID() {
        return instance == null ? null : instance.getWorkflowInstanceID();
    }

    public String getWorkflowName() {
        return instance == null ? null
                : workflowContext.translate(instance.getWorkflow().getName(), instance.getWorkflow().getNameTranslated());
    }

    public String getBusinessID() {
        return instance == null ? null : instance.getBusinessID();
    }

    public String getState() throws WorkflowException {
        return instance == null ? null : instance.getState().getKeyword();
    }

    public String getStateName() throws WorkflowException {
        StateDefinition state = instance == null ? null : instance.getState();
        return state == null ? null : workflowContext.translate(state.getName(), state.getNameTranslated());
    }

    public Boolean getFinalState() throws WorkflowException {
        return instance == null ? null : instance.isFinal();
    }

    /** The profiles the user holds in the instance. */
    public List<String> getProfiles() {
        return profiles;
    }

    /** The actions offered to the user: id, name, commentRequired, confirmationRequired. */
    public List<Map<String, Object>> getActions() {
        return actions;
    }

    public List<SummaryItemDefinition> getSummaryDetails() {
        return summaryDetails;
    }

    public List<ITreeItemDefinition> getDirectoryItems() {
        return directoryItems;
    }

    /** The link of the form opened first. */
    public String getFormToRender() {
        return formToRender;
    }

    /** The actions run so far: action, from, to, user, date, notes. */
    public List<Map<String, Object>> getHistory() {
        return history;
    }
}
