/*
 * Stand-in for the framework's workflow manager: at start it defines every IWorkflow bound in
 * the IoC registry and stores its version, states and stage forms; it creates and finds
 * instances and runs the triggered actions that are due.
 */
package pt.bratevex.dif.workflow;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.dem.managers.impl.model.data.Workflow;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowCustomForm;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.workflow.definition.ProfileDefinition;
import pt.bratevex.dif.workflow.definition.StateActionDefinition;
import pt.bratevex.dif.workflow.definition.StateDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowDefinition;
import pt.bratevex.dif.workflow.definition.WorkflowStageFormDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.StringUtils;

public class WorkflowManager {

    /** The request parameter with the id of the workflow instance. */
    public static final String WORKFLOW_INSTANCE_ID_PARAMETER = "workflowInstanceId";

    private static WorkflowManager instance;

    private final Map<String, WorkflowDefinition> definitions = new LinkedHashMap<String, WorkflowDefinition>();

    private WorkflowManager() {
    }

    /** The manager, defined and stored on first use (the host's start). */
    public static synchronized WorkflowManager getInstance() throws WorkflowException {
        if (instance == null) {
            WorkflowManager manager = new WorkflowManager();
            manager.init();
            instance = manager;
        }
        return instance;
    }

    private void init() throws WorkflowException {
        try {
            for (Map.Entry<String, IWorkflow> entry : DIFIoCRegistry.getRegistry().getImplementationsMap(IWorkflow.class)
                    .entrySet()) {
                WorkflowDefinition definition = new WorkflowDefinition(entry.getKey(), entry.getValue());
                entry.getValue().defineWorkflow(definition);
                store(definition);
                definitions.put(entry.getKey(), definition);
            }
        } catch (DataSetException e) {
            throw new WorkflowException("Cannot store the workflow definitions", e);
        }
    }

    /** Finds (or creates) the records of the workflow's current version, of its states and its forms. */
    private void store(WorkflowDefinition definition) throws DataSetException {
        IWorkflow workflow = definition.getWorkflow();
        Workflow record = Workflow.getDataSetInstance().query()
                .equals(Workflow.FK().BUSINESSCLASSID(), definition.getWorkflowID())
                .equals(Workflow.FK().BUSINESSVERSION(), workflow.getCurrentBusinessVersion().toString()).singleValue();
        if (record == null) {
            record = new Workflow();
            record.setBusinessClassID(definition.getWorkflowID());
            record.setBusinessVersion(workflow.getCurrentBusinessVersion());
            record.setName(workflow.getName());
            record.setNameTranslated(workflow.getNameTranslated());
            record.setCreationStageID(definition.getCreationStageID());
            Workflow.getDataSetInstance().insert(record);
        }
        definition.setWorkflowRecord(record);
        for (StateDefinition state : definition.getStates()) {
            WorkflowState stateRecord = WorkflowState.getDataSetInstance().query()
                    .equals(WorkflowState.FK().workflow().ID(), record.getId().toString())
                    .equals(WorkflowState.FK().KEYWORD(), state.getKeyword()).singleValue();
            if (stateRecord == null) {
                stateRecord = new WorkflowState();
                stateRecord.setWorkflow(record);
                stateRecord.setKeyword(state.getKeyword());
                stateRecord.setName(state.getName());
                stateRecord.setNameTranslated(state.getNameTranslated());
                stateRecord.setIsFinal(state.isFinal());
                stateRecord.setIsFinalSuccess(state.isFinalSuccess());
                WorkflowState.getDataSetInstance().insert(stateRecord);
            }
            state.setStateRecord(stateRecord);
        }
        for (WorkflowStageFormDefinition form : definition.getStageForms()) {
            WorkflowCustomForm formRecord = WorkflowCustomForm.getDataSetInstance().query()
                    .equals(WorkflowCustomForm.FK().workflow().ID(), record.getId().toString())
                    .equals(WorkflowCustomForm.FK().STAGEID(), form.getStageId()).singleValue();
            if (formRecord == null) {
                formRecord = new WorkflowCustomForm();
                formRecord.setWorkflow(record);
                formRecord.setStageId(form.getStageId());
                formRecord.setTreePath(form.getTreePath());
                formRecord.setTreePathTranslated(form.getTreePathTranslated());
                WorkflowCustomForm.getDataSetInstance().insert(formRecord);
            }
            form.setFormRecord(formRecord);
        }
    }

    public WorkflowDefinition getWorkflowDefinition(String workflowID) throws WorkflowException {
        WorkflowDefinition definition = definitions.get(workflowID);
        if (definition == null) {
            throw new WorkflowException("There is no workflow " + workflowID);
        }
        return definition;
    }

    /**
     * Creates an instance in the initial state for a business id. With a user context, one of
     * the user's profiles must be allowed to create instances.
     */
    public WorkflowAPIInstance createWorkflowInstance(String workflowID, String businessID, IDIFContext context)
            throws WorkflowException, DataSetException {
        WorkflowDefinition definition = getWorkflowDefinition(workflowID);
        WorkflowInstance record = new WorkflowInstance();
        record.setWorkflow(definition.getWorkflowRecord());
        record.setWorkflowState(definition.getInitialState().getStateRecord());
        record.setBusinessID(businessID);
        record.setDateCreation(new Date());
        WorkflowAPIInstance result = new WorkflowAPIInstance(definition, record);
        WorkflowExecutionContext workflowContext = new WorkflowExecutionContext(context);
        if (context != null) {
            boolean allowed = false;
            for (ProfileDefinition profile : result.getUserProfiles(workflowContext)) {
                allowed |= profile.isAllowedToCreateInstances();
            }
            if (!allowed) {
                throw new WorkflowException("This user may not create an instance of the workflow " + workflowID
                        + " for " + businessID);
            }
        }
        result.save(workflowContext);
        result.addHistory(null, null, workflowContext, null);
        return result;
    }

    /** The instance of that id, or null. */
    public WorkflowAPIInstance getWorkflowInstance(Long workflowInstanceID) throws DataSetException, WorkflowException {
        WorkflowInstance record = workflowInstanceID == null ? null : WorkflowInstance.getInstance(workflowInstanceID);
        return record == null ? null
                : new WorkflowAPIInstance(getWorkflowDefinition(record.getWorkflow().getBusinessClassID()), record);
    }

    /**
     * The instance the request names: by its parameter workflowInstanceId, else by the business
     * id parameter of the workflow (of any workflow when workflowID is null), the newest
     * instance; null when none.
     */
    public WorkflowAPIInstance getWorkflowInstanceInContext(String workflowID, IDIFContext context)
            throws DataSetException, WorkflowException {
        String id = getParameter(context, WORKFLOW_INSTANCE_ID_PARAMETER);
        if (StringUtils.isNotBlank(id)) {
            return getWorkflowInstance(Long.valueOf(id.trim()));
        }
        for (WorkflowDefinition definition : definitions.values()) {
            if (workflowID != null && !workflowID.equals(definition.getWorkflowID())) {
                continue;
            }
            String businessID = getParameter(context, definition.getWorkflow().getBusinessIDParam());
            if (StringUtils.isNotBlank(businessID)) {
                WorkflowInstance record = WorkflowInstance.getDataSetInstance().query()
                        .equals(WorkflowInstance.FK().workflow().BUSINESSCLASSID(), definition.getWorkflowID())
                        .equals(WorkflowInstance.FK().BUSINESSID(), businessID.trim())
                        .sortBy(WorkflowInstance.FK().ID(), SortMode.DESCENDING).singleValue();
                if (record != null) {
                    return new WorkflowAPIInstance(definition, record);
                }
            }
        }
        return null;
    }

    /** A parameter of the main request, else of the current one (names are lower case there). */
    private static String getParameter(IDIFContext context, String name) {
        for (IDIFRequest request : new IDIFRequest[] {context.getMainRequest(), context.getRequest()}) {
            if (request != null && request.getParameters().get(name.toLowerCase()) != null) {
                return request.getParameters().get(name.toLowerCase()).toString();
            }
        }
        return null;
    }

    /**
     * Runs, as the system, every triggered action that is due at that moment on the instances in
     * its state. Answers how many ran; a refused one is reported and left for the next run.
     */
    public int runTriggeredActions(Date now) throws WorkflowException, DataSetException {
        int count = 0;
        WorkflowExecutionContext system = WorkflowExecutionContext.getSystemContext();
        for (WorkflowDefinition definition : definitions.values()) {
            for (StateDefinition state : definition.getStates()) {
                for (StateActionDefinition action : state.getActions()) {
                    if (action.getType() != StateActionDefinition.Type.TRIGGERED) {
                        continue;
                    }
                    List<WorkflowInstance> records = WorkflowInstance.getDataSetInstance().query()
                            .equals(WorkflowInstance.FK().workflow().BUSINESSCLASSID(), definition.getWorkflowID())
                            .equals(WorkflowInstance.FK().workflowState().KEYWORD(), state.getKeyword()).asList();
                    for (WorkflowInstance record : records) {
                        WorkflowAPIInstance workflowInstance = new WorkflowAPIInstance(definition, record);
                        Date due = workflowInstance.getTriggerDate(action, system);
                        if (due != null && !now.before(due)) {
                            try {
                                workflowInstance.runAction(action, system);
                                count++;
                            } catch (WorkflowException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return count;
    }
}
