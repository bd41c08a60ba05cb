/*
 * Stand-in for the framework's handle on a workflow instance: its record, business object and
 * state, the actions offered to a user, their execution (rules, e-mails, new state, then the
 * automatic actions, with a history record) and what the instance screen shows.
 */
package pt.bratevex.dif.workflow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.bratevex.alratro.entities.mail.BulkMailPersistentPool;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstanceHistory;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.definitions.ITreeItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.TreeItemDefinition;
import pt.bratevex.dif.rules.IRulesManager;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.dif.workflow.definition.ActionListItemDefinition;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowFormToRender;
import pt.bratevex.dif.workflow.definition.WorkflowProfileInstanceInfo;
import pt.bratevex.dif.workflow.definition.WorkflowStageFormDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;
import pt.bratevex.utils.config.ConfigurationException;

public class WorkflowAPIInstance {

    /** The request parameter with the user's comment, required by actions that ask for one. */
    public static final String COMMENT_PARAMETER = "comment";

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final WorkflowDefinition definition;

    private final WorkflowInstance record;

    private final Map<String, Object> cacheItems = new HashMap<String, Object>();

    private IBeanAttributes businessObject;

    WorkflowAPIInstance(WorkflowDefinition definition, WorkflowInstance record) {
        this.definition = definition;
        this.record = record;
    }

    public Long getWorkflowInstanceID() {
        return record.getId();
    }

    public String getBusinessID() {
        return record.getBusinessID();
    }

    public IWorkflow getWorkflow() {
        return definition.getWorkflow();
    }

    /** The business object of the instance, read once (again after a rule ran). */
    public IBeanAttributes getBusinessObject() throws DataSetException, WorkflowException {
        if (businessObject == null) {
            businessObject = getWorkflow().getBusinessObject(record.getBusinessID());
        }
        return businessObject;
    }

    /** Values kept for the life of this handle (cleared after a rule ran). */
    public Map<String, Object> getCacheItems() {
        return cacheItems;
    }

    public void addItemToCache(String key, Object value) {
        cacheItems.put(key, value);
    }

    public StateDefinition getState() throws WorkflowException {
        String keyword = record.getWorkflowState().getKeyword();
        StateDefinition state = definition.getState(keyword);
        if (state == null) {
            throw new WorkflowException("The workflow " + definition.getWorkflowID() + " has no state " + keyword);
        }
        return state;
    }

    public boolean isFinal() throws WorkflowException {
        return getState().isFinal();
    }

    /** The profiles the current user holds in this instance (none for the system). */
    public List<ProfileDefinition> getUserProfiles(WorkflowExecutionContext context) {
        List<ProfileDefinition> result = new ArrayList<ProfileDefinition>();
        if (!context.isSystemContext()) {
            for (ProfileDefinition profile : definition.getProfiles()) {
                if (profile.getProfileClass().validateProfile(this, context)) {
                    result.add(profile);
                }
            }
        }
        return result;
    }

    /**
     * The human actions offered to the current user: those of the current state and, while the
     * instance is not final, those of the human-trigger states, bound to one of the user's
     * profiles and whose condition rule (if any) answers true.
     */
    public List<StateActionDefinition> getAvailableActions(WorkflowExecutionContext context) throws WorkflowException {
        List<StateActionDefinition> result = new ArrayList<StateActionDefinition>();
        List<ProfileDefinition> profiles = getUserProfiles(context);
        if (profiles.isEmpty()) {
            return result;
        }
        StateDefinition current = getState();
        List<StateActionDefinition> candidates = new ArrayList<StateActionDefinition>(current.getActions());
        if (!current.isFinal()) {
            for (StateDefinition state : definition.getStates()) {
                if (state.isHumanTrigger() && state != current) {
                    candidates.addAll(state.getActions());
                }
            }
        }
        for (StateActionDefinition action : candidates) {
            if (action.getType() == StateActionDefinition.Type.HUMAN
                    && !Collections.disjoint(action.getProfiles(), profiles) && conditionHolds(action, context)) {
                result.add(action);
            }
        }
        return result;
    }

    private boolean conditionHolds(StateActionDefinition action, WorkflowExecutionContext context) {
        if (action.getConditionRule() == null) {
            return true;
        }
        try {
            return Boolean.TRUE.equals(rulesManager().executeRule(action.getConditionRule(), this, context));
        } catch (RuleGroupException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static IRulesManager rulesManager() {
        return DIFIoCRegistry.getRegistry().getImplementation(IRulesManager.class);
    }

    /** Runs an action offered to the current user; a refusal is a WorkflowException with its reason. */
    public void executeAction(WorkflowExecutionContext context, String actionId) throws WorkflowException,
            DataSetException {
        for (StateActionDefinition action : getAvailableActions(context)) {
            if (action.getKeyword().equals(actionId)) {
                runAction(action, context);
                return;
            }
        }
        throw new WorkflowException("The action " + actionId + " is not offered to this user in the state "
                + getState().getKeyword() + " of the workflow instance " + getWorkflowInstanceID());
    }

    /** Runs the action's items in order, stores the instance and its history, then the auto actions. */
    void runAction(StateActionDefinition action, WorkflowExecutionContext context) throws WorkflowException,
            DataSetException {
        IWorkflow workflow = getWorkflow();
        CaseInsensitiveHashMap<Object> parameters = new CaseInsensitiveHashMap<Object>();
        parameters.putAll(context.getRequestParameters());
        parameters.putAll(workflow.getContextParameters(this, context));
        if (action.isCommentRequired()
                && StringUtils.isBlank(StringUtils.toStringOrNull(parameters.get(COMMENT_PARAMETER)))) {
            throw new WorkflowException("The action " + action.getKeyword() + " needs a comment (parameter "
                    + COMMENT_PARAMETER + ")");
        }
        WorkflowState stateFrom = record.getWorkflowState();
        List<String> notes = new ArrayList<String>();
        for (ActionListItemDefinition item : action.getItems()) {
            parameters = workflow.parseParametersForActionExecution(this, action, item, parameters);
            if (ActionListItemDefinition.EXECUTE_RULE.equals(item.getType())) {
                Object result;
                try {
                    result = rulesManager().executeRule(item.getRule(), this, context, parameters);
                } catch (RuleGroupException e) {
                    throw new WorkflowException(e.getMessage(), e);
                } finally {
                    businessObject = null;
                    cacheItems.clear();
                }
                if (Boolean.FALSE.equals(result)) {
                    throw new WorkflowException("The rule " + item.getRule() + " refused the action "
                            + action.getKeyword());
                }
                if (result instanceof String && StringUtils.isNotBlank((String) result)) {
                    notes.add((String) result);
                }
            } else if (ActionListItemDefinition.SEND_EMAIL.equals(item.getType())) {
                sendEmail(item, parameters, context);
            } else if (ActionListItemDefinition.NEW_STATE.equals(item.getType())) {
                record.setWorkflowState(item.getNewState().getStateRecord());
            }
        }
        save(context);
        addHistory(action.getKeyword(), stateFrom, context, notes.isEmpty() ? null : String.join("\n", notes));
        for (StateActionDefinition autoAction : action.getAutoActions()) {
            runAction(autoAction, context);
        }
    }

    /** Stores the current state and context variables of the instance. */
    void save(WorkflowExecutionContext context) throws DataSetException {
        record.setDateLastChange(new Date());
        if (record.getId() == null) {
            WorkflowInstance.getDataSetInstance().insert(record);
        }
        StringBuilder variables = new StringBuilder();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Map.Entry<String, Object> entry : getWorkflow().getContextParameters(this, context).entrySet()) {
            Object value = entry.getValue();
            variables.append(entry.getKey()).append('=')
                    .append(value instanceof Date ? format.format((Date) value) : value == null ? "" : value)
                    .append('\n');
        }
        record.setContextVariables(variables.toString());
        WorkflowInstance.getDataSetInstance().update(record);
    }

    void addHistory(String actionKeyword, WorkflowState stateFrom, WorkflowExecutionContext context, String notes)
            throws DataSetException {
        WorkflowInstanceHistory history = new WorkflowInstanceHistory();
        history.setWorkflowInstance(record);
        history.setActionKeyword(actionKeyword);
        history.setStateFrom(stateFrom);
        history.setStateTo(record.getWorkflowState());
        history.setUserID(getUserID(context));
        history.setDateAction(new Date());
        history.setNotes(notes);
        WorkflowInstanceHistory.getDataSetInstance().insert(history);
    }

    /** "profile:id" of the first profile that knows the user; "system" for the system. */
    private String getUserID(WorkflowExecutionContext context) {
        if (context.isSystemContext()) {
            return "system";
        }
        for (ProfileDefinition profile : definition.getProfiles()) {
            String id = profile.getProfileClass().getBusinessID(this, context, profile);
            if (id != null) {
                return profile.getKeyword() + ":" + id;
            }
        }
        return null;
    }

    /** One HTML message to each e-mail address of the target profiles' people, ${...} filled in. */
    private void sendEmail(ActionListItemDefinition item, Map<String, Object> parameters,
            WorkflowExecutionContext context) throws WorkflowException {
        Set<String> addresses = new LinkedHashSet<String>();
        for (ProfileDefinition profile : item.getTargetProfiles()) {
            for (WorkflowProfileInstanceInfo<?> info : profile.getProfileClass().getInstancesInfo(this, context,
                    profile)) {
                if (StringUtils.isNotBlank(info.getEmail())) {
                    addresses.add(info.getEmail());
                }
            }
        }
        for (String address : addresses) {
            MailAction mail = new MailAction();
            mail.setAddressTo(address);
            mail.setSubject(fillTemplate(item.getSubject(), parameters));
            mail.setBody(fillTemplate(item.getBody(), parameters));
            mail.setType(MailType.HTML);
            try {
                BulkMailPersistentPool.getPool().addAction(mail);
            } catch (Exception e) {
                throw new WorkflowException("Could not send the e-mail to " + address, e);
            }
        }
    }

    /** Replaces each ${name} by the parameter's value, again while values bring new placeholders. */
    static String fillTemplate(String template, Map<String, Object> parameters) {
        String text = template == null ? "" : template;
        for (int pass = 0; pass < 5 && text.contains("${"); pass++) {
            Matcher matcher = PLACEHOLDER.matcher(text);
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                Object value = parameters.get(matcher.group(1));
                matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
            }
            matcher.appendTail(result);
            text = result.toString();
        }
        return text;
    }

    /** When a triggered action is due for this instance, or null when its context variable is not a date. */
    Date getTriggerDate(StateActionDefinition action, WorkflowExecutionContext context) {
        Object value = getWorkflow().getContextParameters(this, context).get(action.getTriggerContextVar());
        if (!(value instanceof Date) || action.getTriggerDays() == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) value);
        if (action.isTriggerIgnoreTime()) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        calendar.add(Calendar.DAY_OF_MONTH, action.getTriggerDays().intValue());
        return calendar.getTime();
    }

    /** The stage forms in the directory now: those of the current state, those of none, and the always allowed. */
    private List<WorkflowStageFormDefinition> getDirectoryForms() throws DataSetException, WorkflowException {
        StateDefinition current = getState();
        List<WorkflowStageFormDefinition> result = new ArrayList<WorkflowStageFormDefinition>();
        for (WorkflowStageFormDefinition form : definition.getStageForms()) {
            if (form.getState() == null || form.getState() == current
                    || getWorkflow().alwaysAllowFormInDirectory(this, form)) {
                result.add(form);
            }
        }
        return result;
    }

    private String getFormLink(WorkflowStageFormDefinition form) {
        return TagLibUtils.getStageLinkWithParameters(form.getStageId(),
                WorkflowManager.WORKFLOW_INSTANCE_ID_PARAMETER + "=" + getWorkflowInstanceID());
    }

    /** The directory of the instance screen: a tree item per stage form, as the workflow customises it. */
    public List<ITreeItemDefinition> getDirectoryItems(WorkflowExecutionContext context) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException {
        List<ITreeItemDefinition> result = new ArrayList<ITreeItemDefinition>();
        for (WorkflowStageFormDefinition form : getDirectoryForms()) {
            String title = context.translate(form.getTreePath(), form.getTreePathTranslated());
            String link = getFormLink(form);
            TreeItemDefinition item = new TreeItemDefinition("workflowStageForm_" + form.getStageId(), title, link);
            item.getCustomAttributes().put("panel",
                    new PanelDefinition("workflowFormPanel" + form.getFormRecord().getId(), title, link));
            ITreeItemDefinition customized = getWorkflow().customizeStageDirectoryItem(this, context, item);
            if (customized != null) {
                result.add(customized);
            }
        }
        return result;
    }

    /** The form the instance screen opens first: the first one of the directory, as customised. */
    public WorkflowFormToRender getFormToRender(WorkflowExecutionContext context) throws DataSetException,
            WorkflowException, ConfigurationException, IdentityManagerException {
        List<WorkflowStageFormDefinition> forms = getDirectoryForms();
        if (forms.isEmpty()) {
            return null;
        }
        return getWorkflow().customizeWorkflowFormToRender(this, context,
                new WorkflowFormToRender(forms.get(0), getFormLink(forms.get(0))));
    }

    public List<WorkflowInstanceHistory> getHistory() throws DataSetException {
        return WorkflowInstanceHistory.getDataSetInstance().query()
                .equals(WorkflowInstanceHistory.FK().workflowInstance().ID(), getWorkflowInstanceID().toString())
                .sortBy(WorkflowInstanceHistory.FK().ID(), SortMode.ASCENDING).asList();
    }
}
