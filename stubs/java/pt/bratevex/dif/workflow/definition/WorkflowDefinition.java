/*
 * Stand-in for the framework's workflow definition that defineWorkflow fills: states, profiles,
 * stage forms and the creation stage, kept in memory; the manager stores its records.
 */
package pt.bratevex.dif.workflow.definition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.dem.managers.impl.model.data.Workflow;
import pt.bratevex.dif.workflow.IWorkflow;

public class WorkflowDefinition {

    private final String workflowID;

    private final IWorkflow workflow;

    private final Map<String, StateDefinition> states = new LinkedHashMap<String, StateDefinition>();

    private final List<ProfileDefinition> profiles = new ArrayList<ProfileDefinition>();

    private final List<WorkflowStageFormDefinition> stageForms = new ArrayList<WorkflowStageFormDefinition>();

    private String creationStageID;

    private Workflow workflowRecord;

    public WorkflowDefinition(String workflowID, IWorkflow workflow) {
        this.workflowID = workflowID;
        this.workflow = workflow;
    }

    public StateDefinition addStateInitial(String name, String keyword) {
        return addState(new StateDefinition(keyword, name, StateDefinition.Type.INITIAL, false));
    }

    public StateDefinition addState(String name, String keyword) {
        return addState(new StateDefinition(keyword, name, StateDefinition.Type.NORMAL, false));
    }

    /** A state that ends the instance, as a success or not. */
    public StateDefinition addStateFinal(String name, String keyword, boolean success) {
        return addState(new StateDefinition(keyword, name, StateDefinition.Type.FINAL, success));
    }

    /** A state whose actions are offered in every state that is not final (global actions). */
    public StateDefinition addStartStateForHumanTrigger(String name, String keyword) {
        return addState(new StateDefinition(keyword, name, StateDefinition.Type.HUMAN_TRIGGER, false));
    }

    private StateDefinition addState(StateDefinition state) {
        states.put(state.getKeyword(), state);
        return state;
    }

    /** A stage form of the directory; state null means every state. */
    public WorkflowStageFormDefinition addStageForm(String stageId, StateDefinition state) {
        WorkflowStageFormDefinition form = new WorkflowStageFormDefinition(stageId, state);
        stageForms.add(form);
        return form;
    }

    public void addProfile(ProfileDefinition profile) {
        profiles.add(profile);
    }

    public void setCreationStageID(String creationStageID) {
        this.creationStageID = creationStageID;
    }

    public String getCreationStageID() {
        return creationStageID;
    }

    public String getWorkflowID() {
        return workflowID;
    }

    public IWorkflow getWorkflow() {
        return workflow;
    }

    public List<StateDefinition> getStates() {
        return new ArrayList<StateDefinition>(states.values());
    }

    public StateDefinition getState(String keyword) {
        return states.get(keyword);
    }

    public StateDefinition getInitialState() {
        for (StateDefinition state : states.values()) {
            if (state.isInitial()) {
                return state;
            }
        }
        return null;
    }

    public List<ProfileDefinition> getProfiles() {
        return profiles;
    }

    public List<WorkflowStageFormDefinition> getStageForms() {
        return stageForms;
    }

    public Workflow getWorkflowRecord() {
        return workflowRecord;
    }

    public void setWorkflowRecord(Workflow workflowRecord) {
        this.workflowRecord = workflowRecord;
    }
}
