/*
 * Stand-in for the framework's workflow state definition: its kind, names, actions and, once
 * stored, its WorkflowState record.
 */
package pt.bratevex.dif.workflow.definition;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.managers.impl.model.data.WorkflowState;

public class StateDefinition {

    public enum Type {
        INITIAL, NORMAL, FINAL, HUMAN_TRIGGER
    }

    private final String keyword;

    private final String name;

    private final Type type;

    private final boolean finalSuccess;

    private String nameTranslated;

    private final List<StateActionDefinition> actions = new ArrayList<StateActionDefinition>();

    private final StateUIConfiguration uiConfiguration = new StateUIConfiguration();

    private WorkflowState stateRecord;

    StateDefinition(String keyword, String name, Type type, boolean finalSuccess) {
        this.keyword = keyword;
        this.name = name;
        this.type = type;
        this.finalSuccess = finalSuccess;
    }

    public StateDefinition translation(String nameTranslated) {
        this.nameTranslated = nameTranslated;
        return this;
    }

    /** An action a user runs; commentRequired: the user must give a comment (parameter "comment"). */
    public StateActionDefinition addAction(String keyword, String name, boolean commentRequired) {
        return addAction(keyword, name, null, null, commentRequired, false);
    }

    /**
     * An action a user runs, offered only when the condition rule ("Group.method", may be null)
     * answers true.
     */
    public StateActionDefinition addAction(String keyword, String name, String description, String conditionRule,
            boolean commentRequired, boolean confirmationRequired) {
        StateActionDefinition action = new StateActionDefinition(this, keyword, name, description,
                StateActionDefinition.Type.HUMAN);
        action.setConditionRule(conditionRule);
        action.setCommentRequired(commentRequired);
        action.setConfirmationRequired(confirmationRequired);
        actions.add(action);
        return action;
    }

    /** An action the system runs when it is due (see onDaysAfterContextVar). */
    public StateActionDefinition addTriggeredAction(String keyword, String name) {
        StateActionDefinition action = new StateActionDefinition(this, keyword, name, null,
                StateActionDefinition.Type.TRIGGERED);
        actions.add(action);
        return action;
    }

    public StateUIConfiguration uiConfiguration() {
        return uiConfiguration;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public String getNameTranslated() {
        return nameTranslated;
    }

    public boolean isInitial() {
        return type == Type.INITIAL;
    }

    public boolean isFinal() {
        return type == Type.FINAL;
    }

    public boolean isFinalSuccess() {
        return finalSuccess;
    }

    public boolean isHumanTrigger() {
        return type == Type.HUMAN_TRIGGER;
    }

    public List<StateActionDefinition> getActions() {
        return actions;
    }

    public WorkflowState getStateRecord() {
        return stateRecord;
    }

    public void setStateRecord(WorkflowState stateRecord) {
        this.stateRecord = stateRecord;
    }
}
